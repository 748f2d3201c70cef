/*
 * Keeps a name-to-SettingsApi table under one lock and runs those tasks on the dispatcher's
 * executor. register creates and runs a task for a new name, and start runs an already registered
 * task again. unregister removes a task and stops it with false. finish records the name, then
 * removes the task and stops it with true. The table changes inside the lock; execution starts
 * after it is released.
 */
package com.velvetec.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Scope {

   /**
    * Every name passed to finish is added, whether or not a task existed for it.
    */
   private final Set<String> completedNames;
   private final Map<String, SettingsApi> apis;
   private final Context context;
   private final WorkRegistry registry;
   final TaskDispatcher dispatcher;
   /**
    * Guards both the task map and the completed-name set.
    */
   private final Object lock;

   protected Scope(Context context, WorkRegistry registry, TaskDispatcher dispatcher) {
      this.context = context;
      this.registry = registry;
      this.dispatcher = dispatcher;
      this.apis = new HashMap<>();
      this.completedNames = new HashSet<>();
      this.lock = new Object();
   }

   public final boolean start(String key) {
      SettingsApi api;
      synchronized (this.lock) {
         if (!this.apis.containsKey(key)) {
            return false;
         }
         api = this.apis.get(key);
      }
      // The task is run on the executor after the lock is released, so the lock is not held while
      // the executor accepts it.
      this.dispatcher.executor().execute(api);
      return true;
   }

   public final boolean register(String name) {
      SettingsApi api;
      synchronized (this.lock) {
         // A duplicate name returns false and leaves the existing task unchanged.
         if (this.apis.containsKey(name)) {
            return false;
         }
         SettingsApi.Arguments arguments = new SettingsApi.Arguments(this.context, this.registry, name);
         api = new SettingsApi(arguments);
         this.apis.put(name, api);
      }
      this.dispatcher.executor().execute(api);
      return true;
   }

   public final boolean unregister(String name) {
      synchronized (this.lock) {
         SettingsApi api = this.apis.remove(name);
         if (api == null) {
            return false;
         } else {
            api.stop(false);
            return true;
         }
      }
   }

   public final boolean finish(String name) {
      synchronized (this.lock) {
         // The name is recorded even when the lookup below finds no task and false is returned.
         this.completedNames.add(name);
         SettingsApi api = this.apis.remove(name);
         if (api == null) {
            return false;
         } else {
            api.stop(true);
            return true;
         }
      }
   }
}

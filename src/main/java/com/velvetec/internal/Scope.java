package com.velvetec.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Scope {

   private final Set<String> completedNames;
   private final Map<String, SettingsApi> apis;
   private final Context context;
   private final WorkRegistry config;
   final TaskDispatcher inputData;
   private final Object lock;

   protected Scope(Context context, WorkRegistry config, TaskDispatcher inputData) {
      this.context = context;
      this.config = config;
      this.inputData = inputData;
      this.apis = new HashMap<>();
      this.completedNames = new HashSet<>();
      this.lock = new Object();
   }

   public final boolean start(String key) {
      SettingsApi values;
      synchronized (this.lock) {
         if (!this.apis.containsKey(key)) {
            return false;
         }
         values = this.apis.get(key);
      }
      this.inputData.executor().execute(values);
      return true;
   }

   public final boolean register(String pName) {
      SettingsApi api;
      synchronized (this.lock) {
         if (this.apis.containsKey(pName)) {
            return false;
         }
         SettingsApi.Arguments arguments = new SettingsApi.Arguments(this.context, this.config, pName);
         api = new SettingsApi(arguments);
         this.apis.put(pName, api);
      }
      this.inputData.executor().execute(api);
      return true;
   }

   public final boolean unregister(String pName) {
      synchronized (this.lock) {
         SettingsApi api = this.apis.remove(pName);
         if (api == null) {
            return false;
         } else {
            api.stop(false);
            return true;
         }
      }
   }

   public final boolean finish(String pName) {
      synchronized (this.lock) {
         this.completedNames.add(pName);
         SettingsApi api = this.apis.remove(pName);
         if (api == null) {
            return false;
         } else {
            api.stop(true);
            return true;
         }
      }
   }
}

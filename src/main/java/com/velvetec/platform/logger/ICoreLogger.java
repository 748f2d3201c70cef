/*
 * Declares a logger with log and flush calls, and a LogLevel enum that ties each level to a short
 * code.
 */
package com.velvetec.platform.logger;

public interface ICoreLogger {
    enum LogLevel {
        INFO("INFO"),
        WARNING("WARN"),
        ERROR("ERRO"),
        EXCEPTION("EXCP"),
        CRITICAL("CRIT");

        public  String code;


        LogLevel(String code) {
            this.code = code;
        }

        /**
         * Matches the code without regard to case, so "warn" gives WARNING; an unknown code gives
         * null.
         */
        public static LogLevel fromCode(String code){
            for (LogLevel v : values()){
                if(v.code.equalsIgnoreCase(code)) return v;
            }

            return null;
        }
    }
    void flush();
    void log(String tag, String text, LogLevel type, String methodName);

}

/*
 * Read-only reading of one temperature sample, held inside data.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * temperature3：手环测得的体温
 */
public class BabyTemperatureResponseEntity {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** 环境温度，0 表示没有读数 */
        private double ambient_temperature;
        /** 1 未佩戴 */
        private int is_wear;
        private String child_name;
        /**
         * A double that defaults to 0.0 when absent, so a missing reading looks like zero. Check
         * is_wear before showing it.
         */
        private double temperature;

        /**
         * A JSON 0 parses to exactly 0.0, so testing == 0 for "no reading" is reliable.
         */
        public double getAmbient_temperature() {
            return ambient_temperature;
        }

        public int getIs_wear() {
            return is_wear;
        }

        public String getChild_name() {
            return child_name;
        }

        public double getTemperature() {
            return temperature;
        }
    }
}

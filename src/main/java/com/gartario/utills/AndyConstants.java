/*
 * Holds the server addresses, preference file name and service codes shared by the networking and
 * preference code.
 */
package com.gartario.utills;

/**
 * The Class AndyConstants is used for storing constants.
 * 
 */
public class AndyConstants {

    // URL
    public static final String BASE_URL = "http://www.tvschedule.example/schedule/";

    public static final String PREF_NAME = "NextTv";

    /**
     * Map key under which HttpRequester finds the request URL.
     */
    public static final String URL = "url";

    // Services
    public class Service {

        public static final String GET_SCHEDULE = BASE_URL + "get_schedule.php";

    }

    public class ServiceCode {
        public static final int GET_SCHEDULE = 1;
    }

    public class Params {

    }

    public class Action {

    }
}

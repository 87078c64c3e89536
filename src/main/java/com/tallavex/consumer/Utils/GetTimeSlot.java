/*
 * Turns a start and end clock time, each written as "h:mm am" or "h:mm pm", into a list of
 * half-hour slot labels such as "9:30 am", counting both ends. All four methods parse the same
 * way. They split on ":" and then on a space, read the hour as a float and add 0.5 when the
 * minutes read exactly "30". Each then steps in 0.5 increments from start to end. They differ only
 * in how far the end hour is pushed forward and at which step the am/pm marker flips or the
 * printed hour is cut by 12 or 24.
 */
package com.tallavex.consumer.Utils;

import java.util.ArrayList;

public class GetTimeSlot {
    /**
     * Every method assigns a new list here before parsing and returns it, so a list handed out
     * earlier is not changed by a later call, but the field points at the latest result.
     */
    public static ArrayList<String> timeSLots=new ArrayList<>();
    public static String oppo="am";
    public static Boolean same=false;
    public static Boolean differ=false;



    /**
     * Treats the end hour as afternoon by adding 12, so "9:00 am" to "5:00 pm" loops from 9 to 17.
     * The start's marker flips only at step 24, and from step 13 the printed hour drops by 12;
     * "10:30 pm" to "1:00 pm" yields "10:30 pm" through "12:30 pm", then "1:00 pm".
     */
    public  static  ArrayList<String> getTime0(String startTime,String endTime){
        timeSLots=new ArrayList<>();
        float diff=0;
        Boolean am=false,pm=false;
        String temp_start=startTime;
        String []separated_start=temp_start.split(":");
        // Input lacking a ":" or the space before the marker makes these index reads throw
        // ArrayIndexOutOfBoundsException, and a non-numeric hour makes Float.parseFloat throw
        // NumberFormatException.
        String temp2_start=separated_start[1];
        String []separated2_start=temp2_start.split(" ");

        String startTimeFirst=separated_start[0];
        String startTimesecond=separated2_start[0];
        String startTimeType=separated2_start[1];

        String temp_end=endTime;
        String []separated_end=temp_end.split(":");
        String temp2_end=separated_end[1];
        String []separated2_end=temp2_end.split(" ");

        String endTimeFirst=separated_end[0];
        String endTimesecond=separated2_end[0];
        String endTimeType=separated2_end[1];

        float s_t_=Float.parseFloat(startTimeFirst);
        float e_t_=Float.parseFloat(endTimeFirst)+12;
        String ampm=startTimeType;

        if (startTimeType.equalsIgnoreCase("am")){
            am=true;
        }else if (startTimeType.equalsIgnoreCase("pm")){
            pm=true;
        }

        // Only a minute field of exactly "30" moves the hour to the half; any other minutes count
        // as ":00".
        if (startTimesecond.equalsIgnoreCase("30")){
            s_t_+=0.5;
        }

        if (endTimesecond.equalsIgnoreCase("30")){
            e_t_+=0.5;
        }
        // Steps of 0.5 are exact in binary floating point, so the == tests against whole hours hit
        // exactly when the start is a whole or half hour.
        for (float i=s_t_;i<=e_t_;i+=0.5){
            if (i==24){
                if (am){
                    ampm="pm";
                }else if (pm){
                    ampm="am";
                }


            }
            // diff is never reset, so every later step prints its hour minus 12.
            if (i==13){
                diff=12;
            }
            String min;
            // String.valueOf gives "9.5" for a half hour and "9.0" for a whole one, which selects
            // the minute text.
            if (String.valueOf(i).toString().contains(".5")) {

                min=":30 ";
            }else {
                min=":00 ";
            }
            // Truncating drops the half before diff is subtracted, so step 13.5 prints as "1:30".
            int j=(int) i;
            timeSLots.add("" + (Math.round(j-diff)) + min+ampm);


        }

        return timeSLots;
    }


    /**
     * Uses the end hour as written and never sets diff, so hours print unchanged and the marker
     * flips at 12. "9:00 am" to "12:30 pm" gives "9:00 am" through "11:30 am", then "12:00 pm" and
     * "12:30 pm"; a start after the end, as "3:00 pm" to "1:00 pm", returns an empty list.
     */
    public  static  ArrayList<String> getTime2(String startTime,String endTime){
        timeSLots=new ArrayList<>();
        float diff=0;
        Boolean am=false,pm=false;
        String temp_start=startTime;
        String []separated_start=temp_start.split(":");
        String temp2_start=separated_start[1];
        String []separated2_start=temp2_start.split(" ");

        String startTimeFirst=separated_start[0];
        String startTimesecond=separated2_start[0];
        String startTimeType=separated2_start[1];

        String temp_end=endTime;
        String []separated_end=temp_end.split(":");
        String temp2_end=separated_end[1];
        String []separated2_end=temp2_end.split(" ");

        String endTimeFirst=separated_end[0];
        String endTimesecond=separated2_end[0];
        String endTimeType=separated2_end[1];

        float s_t_=Float.parseFloat(startTimeFirst);
        float e_t_=Float.parseFloat(endTimeFirst);
        String ampm=startTimeType;

        if (startTimeType.equalsIgnoreCase("am")){
            am=true;
        }else if (startTimeType.equalsIgnoreCase("pm")){
            pm=true;
        }

        if (startTimesecond.equalsIgnoreCase("30")){
            s_t_+=0.5;
        }

        if (endTimesecond.equalsIgnoreCase("30")){
            e_t_+=0.5;
        }
        for (float i=s_t_;i<=e_t_;i+=0.5){

            if (i==12){
                if (am){
                    ampm="pm";
                }else if (pm){
                    ampm="am";
                }
            }

            String min;
            if (String.valueOf(i).toString().contains(".5")) {

                min=":30 ";
            }else {
                min=":00 ";
            }
            int j=(int) i;
            timeSLots.add("" + (Math.round(j-diff)) + min+ampm);


        }

        return timeSLots;
    }




    /**
     * Pushes the end a full day ahead by adding 24. For "8:00 pm" to "2:00 am" the loop runs 8 to
     * 26: the hour drops by 12 from step 13 and by 24 from step 25, and the marker flips at 24, so
     * the list ends "11:30 pm", "12:00 am", "12:30 am", "1:00 am", "1:30 am", "2:00 am".
     */
    public  static   ArrayList<String> getTime1 (String startTime,String endTime){

        timeSLots=new ArrayList<>();
        float diff=0;
        Boolean am=false,pm=false;
        String temp_start=startTime;
        String []separated_start=temp_start.split(":");
        String temp2_start=separated_start[1];
        String []separated2_start=temp2_start.split(" ");

        String startTimeFirst=separated_start[0];
        String startTimesecond=separated2_start[0];
        String startTimeType=separated2_start[1];

        String temp_end=endTime;
        String []separated_end=temp_end.split(":");
        String temp2_end=separated_end[1];
        String []separated2_end=temp2_end.split(" ");

        String endTimeFirst=separated_end[0];
        String endTimesecond=separated2_end[0];
        String endTimeType=separated2_end[1];

        float s_t_=Float.parseFloat(startTimeFirst);
        float e_t_=Float.parseFloat(endTimeFirst)+24;
        String ampm=startTimeType;

        if (startTimeType.equalsIgnoreCase("am")){
            am=true;
        }else if (startTimeType.equalsIgnoreCase("pm")){
            pm=true;
        }
        if (startTimesecond.equalsIgnoreCase("30")){
            s_t_+=0.5;
        }

        if (endTimesecond.equalsIgnoreCase("30")){
            e_t_+=0.5;
        }
        for (float i=s_t_;i<=e_t_;i+=0.5){
            if (i==24){
                if (am){
                    ampm="pm";
                }else if (pm){
                    ampm="am";
                }
            }
            if (i==13 || i==25){
                if (i==13){
                    diff=12;
                }
                if (i==25){
                    diff=24;
                }
            }
            String min;
            if (String.valueOf(i).toString().contains(".5")) {

                min=":30 ";
            }else {
                min=":00 ";
            }
            int j=(int) i;
            timeSLots.add("" + (Math.round(j-diff)) + min+ampm);


        }
        return timeSLots;
    }



    /**
     * Decides how far to move the end from both markers before looping, then flips the marker at
     * step 12 and sets it back to the start's own marker at step 24.
     */
    public  static   ArrayList<String> getTime3 (String startTime,String endTime){

        timeSLots=new ArrayList<>();
        float diff=0;
        Boolean am=false,pm=false;
        String temp_start=startTime;
        // A start of one character or less returns the fresh empty list before any parsing.
        if (temp_start.length() <= 1){
            return timeSLots;
        }

        String []separated_start=temp_start.split(":");
        String temp2_start=separated_start[1];
        String []separated2_start=temp2_start.split(" ");

        String startTimeFirst=separated_start[0];
        String startTimesecond=separated2_start[0];
        String startTimeType=separated2_start[1];

        String temp_end=endTime;
        String []separated_end=temp_end.split(":");
        String temp2_end=separated_end[1];
        String []separated2_end=temp2_end.split(" ");

        String endTimeFirst=separated_end[0];
        String endTimesecond=separated2_end[0];
        String endTimeType=separated2_end[1];

        float s_t_=Float.parseFloat(startTimeFirst);
        float e_t_=Float.parseFloat(endTimeFirst);
        // With equal markers, a start at 12 adds 12 ("12:00 pm" to "3:00 pm" runs 12 to 15), and a
        // start later than the end wraps a whole day ("10:00 am" to "9:00 am" runs 10 to 33).
        if (startTimeType.equalsIgnoreCase(endTimeType)){
            if (s_t_==12) {
                e_t_+=12;
            }
            else {
                if(s_t_>e_t_)
                    e_t_+=24;
            }
        }else {

            // Different markers add 12 unless the end is 12 and the start is not: "9:00 am" to
            // "5:00 pm" runs 9 to 17, while "10:00 am" to "12:00 pm" stays 10 to 12.
            if (e_t_!=12 || s_t_==12)
                e_t_+=12;
        }

        String ampm=startTimeType;

        if (startTimeType.equalsIgnoreCase("am")){
            am=true;
        }else if (startTimeType.equalsIgnoreCase("pm")){
            pm=true;
        }
        // The half hour is added only after the end has been shifted, so the shift tests above
        // compare whole hours.
        if (startTimesecond.equalsIgnoreCase("30")){
            s_t_+=0.5;
        }

        if (endTimesecond.equalsIgnoreCase("30")){
            e_t_+=0.5;
        }
        for (float i=s_t_;i<=e_t_;i+=0.5){
            if ((i==12 || i==24 )){
                // s_t_ already includes any added half here, so only a start of exactly 12:00
                // skips both flips; "12:00 pm" to "3:00 pm" keeps "pm" throughout.
                if (s_t_==12){
                }
                else {
                    if (i == 12) {
                        if (am) {
                            ampm = "pm";
                        } else if (pm) {
                            ampm = "am";
                        }
                    } else if (i == 24) {
                        if (am) {
                            ampm = "am";
                        } else if (pm) {
                            ampm = "pm";
                        }
                    }
                }
            }
            // From step 13 the hour prints 12 lower and from step 25 it prints 24 lower, so step
            // 25.5 shows as "1:30".
            if (i==13 || i==25){
                if (i==13){
                    diff=12;
                }
                if (i==25){
                    diff=24;
                }
            }
            String min;
            if (String.valueOf(i).toString().contains(".5")) {

                min=":30 ";
            }else {
                min=":00 ";
            }
            int j=(int) i;
            timeSLots.add("" + (Math.round(j-diff)) + min+ampm);


        }
        return timeSLots;
    }
}

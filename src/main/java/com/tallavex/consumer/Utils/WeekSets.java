/*
 * Holds five public string fields, with no behaviour of its own.
 */
package com.tallavex.consumer.Utils;

public class WeekSets {
public String buttonHight;
    public String jobID;
    public String jobRefID;
    public String day;
    public String tapMargin;
}

package com.jaltelio.safaritv.models;

/**
 * One programme of a schedule day, as the schedule service sends it.
 */
public class Program {
    public String name;
    public String time;
    public String image;
}

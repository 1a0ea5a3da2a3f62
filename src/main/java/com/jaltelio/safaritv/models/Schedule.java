package com.jaltelio.safaritv.models;

import java.util.ArrayList;

/**
 * A schedule day: {"content":[{"name":..,"time":..,"image":..}, ...]}.
 */
public class Schedule {
    public ArrayList<Program> content;
}

package com.evtetra.model;

import net.minecraft.class_2960;

/** Pure data, no client classes. */
public record TrainDatum(class_2960 dimension, double x, double z,
                         float heading, float speed, int color, String name) {}

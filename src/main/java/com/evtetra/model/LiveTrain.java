package com.evtetra.model;

/** A train's current pose, built from a synced TrainDatum. */
public record LiveTrain(double x, double z, double heading, String name, double speedBps, int colorArgb) {}

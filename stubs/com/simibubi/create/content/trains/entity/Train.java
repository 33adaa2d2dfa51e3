// Stand-in for Create's Train: what the mod reads of a train.
package com.simibubi.create.content.trains.entity;

import com.simibubi.create.content.trains.graph.TrackGraph;

import java.util.List;

import net.minecraft.class_2561;

/** A train on one graph; speed is in blocks per tick, negative when it runs backwards. */
public class Train {

    public class_2561 name;
    public double speed;
    public TrackGraph graph;
    public List<Carriage> carriages;

    public Train(class_2561 name, double speed, TrackGraph graph, List<Carriage> carriages) {
        this.name = name;
        this.speed = speed;
        this.graph = graph;
        this.carriages = carriages;
    }
}

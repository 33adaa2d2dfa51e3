// Stand-in for Create's Carriage: one carriage of a train.
package com.simibubi.create.content.trains.entity;

/** A carriage, known by the point at its front. */
public class Carriage {

    private final TravellingPoint leadingPoint;

    public Carriage(TravellingPoint leadingPoint) {
        this.leadingPoint = leadingPoint;
    }

    public TravellingPoint getLeadingPoint() {
        return leadingPoint;
    }
}

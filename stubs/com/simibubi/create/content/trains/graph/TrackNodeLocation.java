// Stand-in for Create's TrackNodeLocation: a node's place, at twice world scale, in one dimension.
package com.simibubi.create.content.trains.graph;

import java.util.Objects;

import net.minecraft.class_2382;
import net.minecraft.class_5321;

/** Where a track node is: coordinates at twice world scale, and the dimension. */
public class TrackNodeLocation extends class_2382 {

    public class_5321<?> dimension;

    public TrackNodeLocation(int x, int y, int z, class_5321<?> dimension) {
        super(x, y, z);
        this.dimension = dimension;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackNodeLocation other && other.method_10263() == method_10263()
                && other.method_10264() == method_10264() && other.method_10260() == method_10260()
                && other.dimension.method_29177().equals(dimension.method_29177());
    }

    @Override
    public int hashCode() {
        return Objects.hash(method_10263(), method_10264(), method_10260(), dimension.method_29177());
    }
}

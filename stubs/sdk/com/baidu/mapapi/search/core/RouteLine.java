// Stand-in for the Baidu search SDK's RouteLine: one planned route, from a start node to a
// terminal node through a list of steps.
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteLine<T extends RouteStep> {

    private final RouteNode starting;
    private final RouteNode terminal;
    private final List<T> steps;
    private final int distance;

    protected RouteLine(RouteNode starting, RouteNode terminal, List<T> steps, int distance) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = Collections.unmodifiableList(new ArrayList<T>(steps));
        this.distance = distance;
    }

    public List<T> getAllStep() {
        return steps;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    /** Total length in metres. */
    public int getDistance() {
        return distance;
    }
}

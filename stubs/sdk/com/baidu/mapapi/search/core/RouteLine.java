// Stand-in for the Baidu search SDK's RouteLine: one planned route, from a start node to a
// terminal node through a list of steps.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T> {

    private final RouteNode starting;
    private final RouteNode terminal;
    private final List<T> steps;

    protected RouteLine(RouteNode starting, RouteNode terminal, List<T> steps) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = steps;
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
}

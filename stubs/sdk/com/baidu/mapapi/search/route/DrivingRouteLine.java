// Stand-in for the Baidu search SDK's DrivingRouteLine: a driving route made of DrivingSteps,
// each with a spoken-style instruction.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    DrivingRouteLine(RouteNode starting, RouteNode terminal, List<DrivingStep> steps, int distance) {
        super(starting, terminal, steps, distance);
    }

    public static class DrivingStep extends RouteStep {

        private final String instructions;
        private final RouteNode entrance;
        private final RouteNode exit;

        DrivingStep(String instructions, RouteNode entrance, RouteNode exit, int distance) {
            super(distance);
            this.instructions = instructions;
            this.entrance = entrance;
            this.exit = exit;
        }

        public String getInstructions() {
            return instructions;
        }

        /** Where the step begins. */
        public RouteNode getEntrance() {
            return entrance;
        }

        /** Where the step ends. */
        public RouteNode getExit() {
            return exit;
        }
    }
}

package adsinit;

/** Stand-in for the ad service's start state. */
public class InitStatus {
}

/*
 * Holds one vehicle's record as bare package-private fields with no behaviour, so classes in this
 * package set and read them directly.
 */
package rastreamento.atualizasom;

/**
 * One vehicle of the account as TrackerClient parses it from the server's update reply.
 */
public final class Vehicle {
    int deviceId;
    String name;
    String model;
    String plate;
    String chip;
    String notes;
    String icon;
    String uniqueId;
    int latestPositionId;
    float longitude;
    float latitude;
    float speed;
    String status;
    int groupId;
    /** Time of the last position, in milliseconds. */
    long time;
    String address;
}

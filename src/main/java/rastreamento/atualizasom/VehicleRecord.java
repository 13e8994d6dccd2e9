/*
 * Plain holder pairing an integer code with a description, using package-level fields and no
 * behaviour.
 */
package rastreamento.atualizasom;

public final class VehicleRecord {
    int code;
    String description;
}

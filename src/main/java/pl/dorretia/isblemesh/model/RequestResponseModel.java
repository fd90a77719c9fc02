package pl.dorretia.isblemesh.model;

/**
 * The answer of the hub's /requestResponse to the last /get.
 */
public final class RequestResponseModel {
    public int address;
    public int function;
    public int data;
}

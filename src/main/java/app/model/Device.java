package app.model;

import java.io.Serializable;

/**
 * A DLNA renderer found by discovery. Rows of the devices table; passed between screens as an
 * intent extra.
 */
public class Device implements Serializable {
    public int id;
    public int port;
    public String name;
    public String udn;
    public String location;
    public String host;
    public String avTransportPath;
    public String renderingControlPath;
}

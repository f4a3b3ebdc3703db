/*
 * Builds the plain-text HTTP/1.1 request headers and SOAP envelopes for UPnP AVTransport and
 * RenderingControl actions. A caller takes a body, then calls the matching build...Request with
 * the body's length, and passes both to AppUtils.sendHttpRequest, which puts the blank line
 * between them. Every header ends with Connection and Cache-Control lines, and every action
 * addresses InstanceID 0. The shared fields are public, static and not final, while
 * transportInfoBody and volumeBody are put together once when the class loads, so later changes to
 * the pieces do not reach those two.
 */
package app.dlna.discovery;

import app.model.Device;

public class UpnpSoap
{
    /**
     * Each header piece ends with "\n" and no carriage return, and the last header line ends with
     * its own "\n" only.
     */
    public static String cacheControlHeader = "Cache-Control: no-cache\n";
    /**
     * This is what lets AppUtils.sendHttpRequest read until end of stream: it asks the renderer to
     * close the connection after replying.
     */
    public static String connectionCloseHeader = "Connection: close\n";
    public static String xmlDeclaration = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
    public static String envelopeStart = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n";
    public static String envelopeEnd = "</s:Envelope>";
    /**
     * Three, six and nine spaces set the nesting depth for the Body element, the action element
     * and the action's arguments.
     */
    public static String indent1 = "   ";
    public static String indent2 = "      ";
    public static String indent3 = "         ";
    public static String bodyStart = "<s:Body>\n";
    public static String bodyEnd = "</s:Body>\n";
    public static String userAgentHeader = "User-Agent: UPnP/1.0\n";
    public static String contentTypeHeader = "Content-Type: text/xml; charset=\"utf-8\"\n";
    /**
     * GetTransportInfo envelope, sent with buildTransportInfoRequest.
     */
    public static String transportInfoBody = xmlDeclaration + envelopeStart + indent1 + bodyStart + indent2 + "<u:GetTransportInfo xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">\n" + indent3 + "<InstanceID>0</InstanceID>\n" + indent2 + "</u:GetTransportInfo>\n" + indent1 + bodyEnd + envelopeEnd;
    /**
     * GetVolume envelope for the Master channel, sent with buildVolumeRequest(..., true).
     */
    public static String volumeBody = xmlDeclaration + envelopeStart + indent1 + bodyStart + indent2 + "<u:GetVolume xmlns:u=\"urn:schemas-upnp-org:service:RenderingControl:1\">\n" + indent3 + "<InstanceID>0</InstanceID>\n" + indent3 + "<Channel>Master</Channel>\n" + indent2 + "</u:GetVolume>\n" + indent1 + bodyEnd + envelopeEnd;

    /**
     * Every request builder shares this layout. Only the control path and the SOAPACTION value
     * change, and contentLength becomes the Content-Length line unchanged.
     */
    public static String buildPauseRequest(Device device, int contentLength) {
        return "POST " + device.avTransportPath + " HTTP/1.1\n" + contentTypeHeader + userAgentHeader + "HOST: " + device.host + "\nContent-Length: " + contentLength + "\nSOAPACTION: \"urn:schemas-upnp-org:service:AVTransport:1#Pause\"\n" + connectionCloseHeader + cacheControlHeader;
    }
    public static String buildPlayRequest(Device device, int contentLength) {
        return "POST " + device.avTransportPath + " HTTP/1.1\n" + contentTypeHeader + userAgentHeader + "HOST: " + device.host + "\nContent-Length: " + contentLength + "\nSOAPACTION: \"urn:schemas-upnp-org:service:AVTransport:1#Play\"\n" + connectionCloseHeader + cacheControlHeader;
    }
    public static String buildVolumeRequest(Device device, int contentLength, boolean getVolume) {
        // Uses the RenderingControl path rather than AVTransport. getVolume chooses the
        // SOAPACTION, which must match the body: volumeBody for true, getSetVolumeBody for false.
        return "POST " + device.renderingControlPath + " HTTP/1.1\n" + contentTypeHeader + userAgentHeader + "HOST: " + device.host + "\nContent-Length: " + contentLength + "\nSOAPACTION: \"urn:schemas-upnp-org:service:RenderingControl:1#" + (getVolume?"GetVolume":"SetVolume") + "\"\n" + connectionCloseHeader + cacheControlHeader;
    }
    /**
     * Pairs with getSetUriBody. SendMediaThread sends this before buildPlayRequest, so the
     * renderer has a URI before Play arrives.
     */
    public static String buildSetUriRequest(Device device, int contentLength) {
        return "POST " + device.avTransportPath + " HTTP/1.1\n" + contentTypeHeader + userAgentHeader + "HOST: " + device.host + "\nContent-Length: " + contentLength + "\nSOAPACTION: \"urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI\"\n" + connectionCloseHeader + cacheControlHeader;
    }
    public static String buildPositionInfoRequest(Device device, int contentLength) {
        return "POST " + device.avTransportPath + " HTTP/1.1\n" + contentTypeHeader + userAgentHeader + "HOST: " + device.host + "\nContent-Length: " + contentLength + "\nSOAPACTION: \"urn:schemas-upnp-org:service:AVTransport:1#GetPositionInfo\"\n" + connectionCloseHeader + cacheControlHeader;
    }
    public static String buildStopRequest(Device device, int contentLength) {
        return "POST " + device.avTransportPath + " HTTP/1.1\n" + contentTypeHeader + userAgentHeader + "HOST: " + device.host + "\nContent-Length: " + contentLength + "\nSOAPACTION: \"urn:schemas-upnp-org:service:AVTransport:1#Stop\"\n" + connectionCloseHeader + cacheControlHeader;
    }
    public static String buildSeekRequest(Device device, int contentLength) {
        // Pairs with getSeekBody.
        return "POST " + device.avTransportPath + " HTTP/1.1\n" + contentTypeHeader + userAgentHeader + "HOST: " + device.host + "\nContent-Length: " + contentLength + "\nSOAPACTION: \"urn:schemas-upnp-org:service:AVTransport:1#Seek\"\n" + connectionCloseHeader + cacheControlHeader;
    }
    public static String buildTransportInfoRequest(Device device, int contentLength)
    {
        return "POST " + device.avTransportPath + " HTTP/1.1\n" + contentTypeHeader + userAgentHeader + "HOST: " + device.host + "\nContent-Length: " + contentLength + "\nSOAPACTION: \"urn:schemas-upnp-org:service:AVTransport:1#GetTransportInfo\"\n" + connectionCloseHeader + cacheControlHeader;
    }
    public static String getPositionInfoBody()
    {
        // Asks for the playback position of instance 0. It is sent with buildPositionInfoRequest.
        return xmlDeclaration + envelopeStart + indent1 + bodyStart + indent2 + "<u:GetPositionInfo xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">\n" + indent3 + "<InstanceID>0</InstanceID>\n" + indent2 + "</u:GetPositionInfo>\n" + indent1 + bodyEnd + envelopeEnd;
    }
    public static String getStopBody()
    {
        return xmlDeclaration + envelopeStart + indent1 + bodyStart + indent2 + "<u:Stop xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">\n" + indent3 + "<InstanceID>0</InstanceID>\n" + indent2 + "</u:Stop>\n" + indent1 + bodyEnd + envelopeEnd;
    }
    public static String getPlayBody() {
        // Speed 1 asks for playback at normal rate.
        return xmlDeclaration + envelopeStart + indent1 + bodyStart + indent2 + "<u:Play xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">\n" + indent3 + "<InstanceID>0</InstanceID>\n" + indent3 + "<Speed>1</Speed>\n" + indent2 + "</u:Play>\n" + indent1 + bodyEnd + envelopeEnd;
    }
    public static String getPauseBody() {
        return xmlDeclaration + envelopeStart + indent1 + bodyStart + indent2 + "<u:Pause xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">\n" + indent3 + "<InstanceID>0</InstanceID>\n" + indent2 + "</u:Pause>\n" + indent1 + bodyEnd + envelopeEnd;
    }
    public static String getSeekBody(String time) {
        // The Unit is REL_TIME, so time is a position in the current track, for example
        // "00:01:30". It is inserted as it stands.
        return xmlDeclaration + envelopeStart + indent1 + bodyStart + indent2 + "<u:Seek xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">\n" + indent3 + "<InstanceID>0</InstanceID>\n" + indent3 + "<Unit>REL_TIME</Unit>\n" + indent3 + "<Target>" + time + "</Target>\n" + indent2 + "</u:Seek>\n" + indent1 + bodyEnd + envelopeEnd;
    }
    // mediaType: 1 = image, 2 = audio, anything else = video
    public static String getSetUriBody(String mediaURI, String mediaTitle, int mediaType,String mimeType)
    {
        // The DIDL-Lite metadata is pre-escaped (&lt;, &quot;) because it travels as text inside
        // CurrentURIMetaData. mediaURI and mediaTitle go in raw, both here and in CurrentURI, so
        // an '&' or '<' in either breaks the envelope. This video text is the default that the
        // branches below replace.
        String currentUriMetaData = "&lt;DIDL-Lite  xmlns=&quot;urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/&quot; xmlns:upnp=&quot;urn:schemas-upnp-org:metadata-1-0/upnp/&quot; xmlns:dc=&quot;http://purl.org/dc/elements/1.1/&quot; xmlns:sec=&quot;http://www.sec.co.kr/&quot; &gt;&lt;item id=&quot;0&quot; parentID=&quot;0&quot; restricted=&quot;0&quot;&gt;&lt;dc:title&gt;" + mediaTitle + "&lt;/dc:title&gt;&lt;dc:creator&gt;unknown&lt;/dc:creator&gt;&lt;upnp:class&gt;object.item.videoItem&lt;/upnp:class&gt;&lt;res  protocolInfo=&quot;http-get:*:video/mp4:DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;DLNA.ORG_FLAGS=01500000000000000000000000000000&quot; &gt;" + mediaURI + "&lt;/res&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;";
        // The image and audio branches ignore mediaTitle. Only the image branch reads mimeType, so
        // mimeType may be null for other types.
        if (mediaType==1)
            currentUriMetaData = "&lt;DIDL-Lite  xmlns=&quot;urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/&quot; xmlns:upnp=&quot;urn:schemas-upnp-org:metadata-1-0/upnp/&quot; xmlns:dc=&quot;http://purl.org/dc/elements/1.1/&quot; &gt;&lt;item id=&quot;image-item-42&quot; parentID=&quot;3&quot; restricted=&quot;0&quot;&gt;&lt;dc:title&gt;&lt;/dc:title&gt;&lt;dc:creator&gt;unknown&lt;/dc:creator&gt;&lt;upnp:class&gt;object.item.imageItem.photo&lt;/upnp:class&gt;&lt;res  protocolInfo=&quot;http-get:*:" + mimeType + ":*&quot;  size=&quot;0&quot;&gt;" + mediaURI + "&lt;/res&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;";
        else if (mediaType==2)
            currentUriMetaData = "&lt;DIDL-Lite  xmlns=&quot;urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/&quot; xmlns:upnp=&quot;urn:schemas-upnp-org:metadata-1-0/upnp/&quot; xmlns:dc=&quot;http://purl.org/dc/elements/1.1/&quot; &gt;&lt;item id=&quot;0&quot; parentID=&quot;0&quot; restricted=&quot;0&quot;&gt;&lt;dc:title&gt;1&lt;/dc:title&gt;&lt;dc:creator&gt;unknown&lt;/dc:creator&gt;&lt;upnp:class&gt;object.item.audioItem.musicTrack&lt;/upnp:class&gt;&lt;upnp:album&gt;unknown&lt;/upnp:album&gt;&lt;dc:albumArtURI&gt;null&lt;/dc:albumArtURI&gt;&lt;upnp:artist role=&quot;Performer&quot;&gt;unknown&lt;/upnp:artist&gt;&lt;res  protocolInfo=&quot;http-get:*:audio/mpeg:DLNA.ORG_OP=01&quot;  size=&quot;0&quot;&gt;" + mediaURI + "&lt;/res&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;";
        // mediaURI appears twice, once as CurrentURI and once inside the metadata res element. The
        // caller sets Content-Length from this string's length.
        return xmlDeclaration + envelopeStart + indent1 + bodyStart + indent2 + "<u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">\n" + indent3 + "<InstanceID>0</InstanceID>\n" + indent3 + "<CurrentURI>" + mediaURI + "</CurrentURI>\n" + indent3 + "<CurrentURIMetaData>" + currentUriMetaData + "</CurrentURIMetaData>\n" + indent2 + "</u:SetAVTransportURI>\n" + indent1 + bodyEnd + envelopeEnd;
    }
    public static String getSetVolumeBody(int volume) {
        // volume is written as a decimal integer as given, with no range check here.
        return xmlDeclaration + envelopeStart + indent1 + bodyStart + indent2 + "<u:SetVolume xmlns:u=\"urn:schemas-upnp-org:service:RenderingControl:1\">\n" + indent3 + "<InstanceID>0</InstanceID>\n" + indent3 + "<Channel>Master</Channel>\n" + indent3 + "<DesiredVolume>" + volume + "</DesiredVolume>\n" + indent2 + "</u:SetVolume>\n" + indent1 + bodyEnd + envelopeEnd;
    }
}

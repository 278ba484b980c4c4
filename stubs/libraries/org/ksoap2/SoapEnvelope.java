// Stand-in for ksoap2's SoapEnvelope: writes a SOAP 1.1 request and reads its answer.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public boolean dotNet;
    public Object bodyOut;
    public Object bodyIn;

    /**
     * Version is ignored; ksoap2 picks the envelope namespace by version.
     */
    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public String write() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        ((SoapObject) bodyOut).write(sb, dotNet);
        return sb.append("</soap:Body></soap:Envelope>").toString();
    }

    /** Keeps the text of the first element inside the Body's child (the method's result). */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(in, null);
        bodyIn = null;
        int depth = -1;
        for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e != XmlPullParser.START_TAG) continue;
            if (depth < 0 && "Body".equals(p.getName()) && ENV.equals(p.getNamespace())) {
                depth = p.getDepth();
            } else if (depth > 0 && p.getDepth() == depth + 2) {
                // Kept as a string even from a Fault; ksoap2 makes a SoapPrimitive and throws
                // SoapFault.
                bodyIn = p.nextText();
                return;
            }
        }
    }
}

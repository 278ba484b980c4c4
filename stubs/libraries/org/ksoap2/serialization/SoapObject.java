// Stand-in for ksoap2's SoapObject: a method element with its parameters.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * The write method is this stub's own; in ksoap2 the envelope does the serialising of the body.
 */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }

    /** With dotNet the parameters share the method's namespace, else they have none. */
    public void write(StringBuilder sb, boolean dotNet) {
        String tag = dotNet ? name : "n0:" + name;
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(namespace)).append("\">");
        for (PropertyInfo p : properties) {
            Object v = p.getValue();
            sb.append('<').append(p.getName()).append('>').append(v == null ? "" : escape(v.toString()));
            sb.append("</").append(p.getName()).append('>');
        }
        sb.append("</").append(tag).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

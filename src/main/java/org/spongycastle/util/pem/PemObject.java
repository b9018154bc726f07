/*
 * Holds one PEM item: its type label, a list of headers and the raw content bytes. generate
 * returns the object itself, so a PemObject can stand wherever a PemObjectGenerator is expected.
 */
package org.spongycastle.util.pem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PemObject
    implements PemObjectGenerator
{
    private static final List EMPTY_LIST = Collections.unmodifiableList(new ArrayList());

    private String type;
    private List headers;
    private byte[] content;

    public PemObject(String type, byte[] content)
    {
        this(type, EMPTY_LIST, content);
    }

    public PemObject(String type, List headers, byte[] content)
    {
        this.type = type;
        // This is a read-only view, so later changes to the caller's list still show through it.
        this.headers = Collections.unmodifiableList(headers);
        this.content = content;
    }

    public String getType()
    {
        return type;
    }

    public List getHeaders()
    {
        return headers;
    }

    public byte[] getContent()
    {
        return content;
    }

    public PemObject generate()
        throws PemGenerationException
    {
        return this;
    }
}

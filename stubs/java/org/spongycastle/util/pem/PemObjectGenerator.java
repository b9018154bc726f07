// Stand-in for Spongycastle's PemObjectGenerator, which is served only in another package.
package org.spongycastle.util.pem;

public interface PemObjectGenerator
{
    PemObject generate()
        throws PemGenerationException;
}

// Stand-in for Spongycastle's PemGenerationException, which is served only in another package.
package org.spongycastle.util.pem;

import java.io.IOException;

public class PemGenerationException
    extends IOException
{
}

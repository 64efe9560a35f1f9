package com.elbevel.buffer.crypto

/** How a key is kept ([tier]) and where it came from ([provenance]). */
public data class KeyCustody(
    public val tier: CustodyTier,
    public val provenance: KeyProvenance,
)

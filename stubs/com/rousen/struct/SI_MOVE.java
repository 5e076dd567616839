// Stand-in for the Rousen navigation SDK (com.rousen.struct, vendor jar, not served by any
// registry): a move message from the Rousen app (only its type is used).
package com.rousen.struct;

public class SI_MOVE
{
}

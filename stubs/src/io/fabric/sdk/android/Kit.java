// Stand-in for Fabric (not served here).
package io.fabric.sdk.android;

public abstract class Kit {
}

// Stand-in for Fabric (a crash-report service, which is not served): what Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}

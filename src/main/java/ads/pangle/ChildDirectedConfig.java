/*
 * Maps a requested child-directed setting to 0, 1 or -1 and stores it in a static field shared by
 * all instances. It pushes the value to the Pangle config only when the SDK has already
 * initialized successfully.
 */
package ads.pangle;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public final class ChildDirectedConfig {
    /**
     * Stays -1 until a setter call; the value is stored even when the SDK is not ready.
     */
    private static int childDirectedState = -1;
    private final SdkWrapper sdk;

    public ChildDirectedConfig(SdkWrapper sdk) {
        this.sdk = sdk;
    }

    public static int getChildDirectedState() {
        return childDirectedState;
    }

    public final void setChildDirected(int childDirected) {
        if (childDirected != 0) {
            // Any value other than 0 or 1, for example 5, is stored as -1.
            if (childDirected != 1) {
                this.sdk.getClass();
                if (PAGSdk.isInitSuccess()) {
                    this.sdk.getClass();
                    PAGConfig.setChildDirected(-1);
                }
                childDirectedState = -1;
                return;
            }
            this.sdk.getClass();
            if (PAGSdk.isInitSuccess()) {
                this.sdk.getClass();
                PAGConfig.setChildDirected(1);
            }
            childDirectedState = 1;
            return;
        }
        this.sdk.getClass();
        if (PAGSdk.isInitSuccess()) {
            this.sdk.getClass();
            PAGConfig.setChildDirected(0);
        }
        childDirectedState = 0;
    }
}

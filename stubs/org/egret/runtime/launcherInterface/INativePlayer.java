// Stand-in for the Egret runtime's player interface: only the JS-to-native handler type.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}

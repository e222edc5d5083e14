// Stand-in for Minecraft's ResourceLocationException: the game is not served here.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}

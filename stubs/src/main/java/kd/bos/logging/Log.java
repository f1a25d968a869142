// Stand-in for the platform's (kd.bos) logger: the plug-ins only hold one.
package kd.bos.logging;

public interface Log {
}

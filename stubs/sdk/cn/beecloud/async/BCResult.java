// Stand-in for the BeeCloud payment SDK (billing): the type of every answer.
package cn.beecloud.async;

public interface BCResult {
}

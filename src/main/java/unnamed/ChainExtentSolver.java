/*
 * Computes the smallest and largest extent reachable from a ChainLink by recursing through its
 * child links and wrapping across node boundaries. The two methods mirror each other. minExtent
 * wraps from a node's last link to its first and subtracts the node's length, while maxExtent
 * wraps from first to last and adds it. A ChainRoot node ends the recursion with the extent it was
 * given.
 */
package unnamed;

import java.util.ArrayList;

public final class ChainExtentSolver {

    public ChainNode root;
    public ArrayList anchors;

    public static long minExtent(ChainLink link, long extent) {
        ChainNode node = link.node;
        ArrayList children = link.children;
        if (node instanceof ChainRoot) {
            return extent;
        }
        int size = children.size();
        long result = extent;
        // Children that belong to this link's own node are skipped. Every other child link is
        // explored with its own offset added to the current extent.
        for (int i = 0; i < size; i++) {
            ChainItem child = (ChainItem) children.get(i);
            if (child instanceof ChainLink) {
                ChainLink childLink = (ChainLink) child;
                if (childLink.node != node) {
                    result = Math.min(result, minExtent(childLink, childLink.offset + extent));
                }
            }
        }
        ChainLink last = node.last;
        ChainLink first = node.first;
        if (link == last) {
            // Example: extent 10, node length 4 and first.offset 1 give rest 6, so both 6 and 5
            // become candidate minimums.
            long rest = extent - node.length();
            return Math.min(Math.min(result, minExtent(first, rest)), rest - first.offset);
        }
        return result;
    }

    public static long maxExtent(ChainLink link, long extent) {
        ChainNode node = link.node;
        ArrayList children = link.children;
        if (node instanceof ChainRoot) {
            return extent;
        }
        int size = children.size();
        long result = extent;
        for (int i = 0; i < size; i++) {
            ChainItem child = (ChainItem) children.get(i);
            if (child instanceof ChainLink) {
                ChainLink childLink = (ChainLink) child;
                if (childLink.node != node) {
                    result = Math.max(result, maxExtent(childLink, childLink.offset + extent));
                }
            }
        }
        ChainLink first = node.first;
        ChainLink last = node.last;
        if (link == first) {
            long rest = node.length() + extent;
            return Math.max(Math.max(result, maxExtent(last, rest)), rest - last.offset);
        }
        return result;
    }
}

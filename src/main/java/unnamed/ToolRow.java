/*
 * One row of the tools list: the catalog tool and its install state from the last reload.
 */
package unnamed;

public final class ToolRow {
    public final ToolInfo tool;
    public final ItemState state;

    public ToolRow(ToolInfo tool, ItemState state) {
        this.tool = tool;
        this.state = state;
    }
}

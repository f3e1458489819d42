package com.mivilin.joinme;

import java.util.ArrayList;

/**
 * This is the base class to contain child and parent nodes.
 */
public class ContainerNode extends Node
{
    /** Defines the collection of containers self owned. */
    protected ArrayList<Node> children = new ArrayList<Node>();

    /**
     * Method that performs the updating.
     */
    @Override
    public void update()
    {
        super.update();

        if (this.children == null) {
            return;
        }

        int nChildren = this.children.size();
        for (int i = 0; i < nChildren; i++) {
            Node child = this.children.get(i);

            /* Update child to the same size as this object. */
            child.setSize(getWidth(), getHeight());

            /* Update everyone but root nodes. */
            if (!(child instanceof RootNode)) {
                child.update();
            }
        }
    }

    /**
     * Method for adding a child node. A child that already has a parent is detached from it.
     *
     * @param child Child container to add to list.
     */
    public void addChild(Node child)
    {
        // The child is appended before it is detached. If the child already sits in this list,
        // remove drops the first occurrence, so the child moves to the end and keeps this
        // container as parent.
        this.children.add(child);

        // The old parent is cast to ContainerNode, so a parent of any other Node type throws
        // ClassCastException.
        if (child.getParent() != null) {
            ((ContainerNode)child.getParent()).removeChild(child);
        }

        child.setParent(this);
    }

    /**
     * Method for finding the topmost root node in nested root nodes.
     *
     * @return RootNode at the top of the hierarchy.
     */
    public RootNode findTopmostContainer()
    {
        // The walk goes all the way up and keeps the last RootNode it meets, so the outermost one
        // wins. The result is this node when it is a RootNode with no RootNode above it, and null
        // when there is none.
        RootNode root = (this instanceof RootNode) ? (RootNode)this : null;
        Node current = getParent();
        while (current != null) {
            Node parent = current.getParent();
            if (current instanceof RootNode) {
                root = (RootNode)current;
            }
            current = parent;
        }

        return root;
    }

    /**
     * Method for updating tree recursively.
     */
    public void refreshTree()
    {
        update();

        if (this.children == null) {
            return;
        }

        int nChildren = this.children.size();
        for (int i = 0; i < nChildren; i++) {
            Node child = this.children.get(i);

            /* Refresh nested containers recursively. */
            if (child instanceof ContainerNode) {
                ((ContainerNode)child).refreshTree();
            }
        }
    }

    /**
     * Method for removing a child from parent.
     *
     * @param child Child container to remove.
     */
    public void removeChild(Node child)
    {
        this.children.remove(child);

        child.setParent(null);
    }

    /**
     * Method for removing all children.
     */
    public void removeAllChildren()
    {
        // Unlike removeChild, this leaves each child's parent set to this container.
        this.children.clear();
    }

    /**
     * Method override for releasing all children.
     */
    @Override
    public void onRelease()
    {
        // Children are cleared before the base release runs.
        this.children.clear();

        super.onRelease();
    }

    /**
     * Method override for drawing container.
     *
     * @param objectCaches Object caches used in draw.
     */
    @Override
    public void draw(ObjectCaches objectCaches)
    {
        super.draw(objectCaches);

        int nItems = this.children.size();
        for (int i = 0; i < nItems; i++) {
            // Children draw after this node, in list order.
            this.children.get(i).draw(objectCaches);
        }
    }

    /**
     * Method override that sets the size and passes this object's area size on to all children.
     *
     * @param w The width to set.
     * @param h The height to set.
     */
    @Override
    public void setSize(int w, int h)
    {
        super.setSize(w, h);

        int nItems = this.children.size();
        for (int i = 0; i < nItems; i++) {
            Node node = this.children.get(i);
            // Children receive the area size, not the full size passed in.
            node.setSize(getAreaWidth(), getAreaHeight());
        }
    }
}

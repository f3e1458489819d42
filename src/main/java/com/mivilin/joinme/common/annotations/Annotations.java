/*
 * Keeps the shared drawing annotations of a meeting, both grouped per peer in a SparseArray of
 * peer sets and as one flat list that is sorted after each received update. Incoming peer sets are
 * merged into the matching local set, which is created when missing, and the render target is
 * invalidated for each changed annotation. A self-reposting Runnable on a Handler drives pointer
 * trail updates by passing one reused TrailPathUpdate through every peer set. The flags that
 * update carries afterwards choose the next delay. It keeps running from startPointerTrailUpdates
 * until stopPointerTrailUpdates removes it.
 */
package com.mivilin.joinme.common.annotations;

import android.graphics.Rect;
import android.os.Handler;
import android.util.SparseArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.common.generated.AnnotationId;
import com.mivilin.joinme.common.generated.Color;
import com.mivilin.joinme.common.renderers.IRenderTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Annotations {
    private static final Logger LOG = LoggerFactory.getLogger(Annotations.class);
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * trail Runnable always runs on that thread.
     */
    private final Handler mHandler = new Handler();

    /** Time between unfading pointer forced update */
    private static final int POINTER_POS_TIMEOUT = 100;

    /** Is pointer trail path update running */
    private boolean mPointerTrailUpdatesRunning = false;

    /** Reusable trail update object */
    private final TrailPathUpdate mUpdate = new TrailPathUpdate();

    /** Map of collections of annotations local to peer ID */
    private final SparseArray<AnnotationPeerSet> mAnnotationsByPeerID = new SparseArray<>();
    /** List of all annotations */
    private final List<Annotation> mAnnotationsAll = new ArrayList<>();

    private final IRenderTarget mRenderTarget;

    public Annotations(IRenderTarget renderTarget) {
        mRenderTarget = renderTarget;
    }

    /**
     * SparseArray keeps its keys in ascending order, so the ids come back sorted; the list is a
     * new one, and changing it leaves the map untouched.
     */
    public List<Integer> getAnnotationPeerIds() {
        List<Integer> out = new ArrayList<>();

        for (int i = 0; i < mAnnotationsByPeerID.size(); ++i) {
            out.add(mAnnotationsByPeerID.keyAt(i));
        }
        return out;
    }

    /**
     * Gets all shared annotations
     *
     * @return all annotations, never null
     */
    public List<Annotation> getAnnotationsAll() {
        // Returns the live list, not a copy, so callers see later removals and re-sorting.
        return mAnnotationsAll;
    }

    /**
     * Gets a set of local annotations
     *
     * @param peerID local peer creating the annotations
     * @return annotation set for the peer, created if it does not exist yet
     */
    public AnnotationPeerSet getAnnotationsByPeerID(final int peerID) {
        // Lazy creation means pointerHide or pointerUpdate for an unknown peer first adds an empty
        // set for it.
        AnnotationPeerSet out = mAnnotationsByPeerID.get(peerID);
        if (out == null) {
            out = new AnnotationPeerSet(peerID);
            mAnnotationsByPeerID.put(peerID, out);
        }
        return out;
    }

    public void pointerHide(final int remotePeerId) {
        getAnnotationsByPeerID(remotePeerId).pointerHide();
        mRenderTarget.invalidate();
    }

    public void pointerUpdate(final int remotePeerId,
            final AnnotationPoint pos, final Color color) {
        getAnnotationsByPeerID(remotePeerId).pointerUpdate(pos, color);
        mRenderTarget.invalidate();
    }

    /**
     * Drops the peer's set and removes every annotation in the flat list whose id names this peer
     * as creator; annotations with a null id are always kept.
     */
    public void reset(final int peerID) {
        final Iterator<Annotation> it = mAnnotationsAll.iterator();

        mAnnotationsByPeerID.remove(peerID);

        while (it.hasNext()) {
            final Annotation removeCandidate = it.next();
            final AnnotationId id = removeCandidate.getId();
            if (id != null && id.creatorPeerId() == peerID) {
                it.remove();
            }
        }

        mRenderTarget.invalidate();
    }

    /**
     * Each tick picks its next delay from the flags left in mUpdate after every peer set has seen
     * it: 1000 / 50 = 20 ms after a redraw, 1000 / 20 = 50 ms when something was checked,
     * otherwise POINTER_POS_TIMEOUT of 100 ms. It always reposts itself, so only
     * stopPointerTrailUpdates ends the loop.
     */
    private final Runnable mPointerTrailPathUpdate = new Runnable() {
        @Override
        public void run() {
            mUpdate.reset();
            // mOldTime marks a moment 100 ms before this tick, which each peer set receives.
            mUpdate.mOldTime = System.currentTimeMillis() - 100L;

            for (int i = 0; i < mAnnotationsByPeerID.size(); ++i) {
                final int peerId = mAnnotationsByPeerID.keyAt(i);
                final AnnotationPeerSet set = mAnnotationsByPeerID
                        .get(peerId);
                set.pointerTrailPathUpdate(mUpdate);
            }

            if (mUpdate.mNeedInvalidate) {
                mRenderTarget.invalidate();
                mHandler.postDelayed(this, 1000 / 50);
            }
            else if (mUpdate.mCheckedAny) {
                mHandler.postDelayed(this, 1000 / 20);
            }
            else {
                mHandler.postDelayed(this, POINTER_POS_TIMEOUT);
            }
        }
    };

    /**
     * The flag stops a second copy of the Runnable from being posted, which would double the tick
     * rate.
     */
    public void startPointerTrailUpdates() {
        if (!mPointerTrailUpdatesRunning) {
            LOG.debug("startPointerTrailUpdates called");
            mPointerTrailUpdatesRunning = true;
            mHandler.post(mPointerTrailPathUpdate);
        }
    }

    public void stopPointerTrailUpdates() {
        LOG.debug("stopPointerTrailUpdates called");
        // Removing pending posts also works when updates were never started.
        mHandler.removeCallbacks(mPointerTrailPathUpdate);
        mPointerTrailUpdatesRunning = false;
    }

    /**
     * Updates the annotations with the received peer sets, creating missing
     * local peer sets as needed
     *
     * @param annotations list of annotations received
     */
    public void updateAnnotations(final SparseArray<AnnotationPeerSet> annotations) {
        LOG.debug("updateAnnotations() called with: annotations = [" + annotations + "]");

        for (int i = 0; i < annotations.size(); ++i) {
            final int peerId = annotations.keyAt(i);
            final AnnotationPeerSet peerSet = annotations.get(peerId);
            AnnotationPeerSet mySet = mAnnotationsByPeerID.get(peerId);

            if (mySet == null) {
                mySet = new AnnotationPeerSet(peerId);
                mAnnotationsByPeerID.put(peerId, mySet);
            }

            // The local set merges the received one and is given the flat list and the render
            // target as well.
            mySet.updateAnnotations(peerSet, mAnnotationsAll, mRenderTarget);

            for (int k = 0; k < peerSet.getAnnotationsLocalSet().size(); ++k) {
                final int key = peerSet.getAnnotationsLocalSet().keyAt(k);
                final Annotation annotation = peerSet.getAnnotationsLocalSet()
                        .get(key);
                if (annotation != null) {
                    // Path annotations invalidate only their bounding Rect; any other kind redraws
                    // the whole target.
                    if (annotation instanceof AnnotationPath) {
                        mRenderTarget.invalidate(((AnnotationPath) annotation).getRect());
                    }
                    else {
                        mRenderTarget.invalidate();
                    }
                }
            }
        }// for allPeers

        // Sorting once after all peers are merged keeps the flat list ordered by Annotation's own
        // comparison.
        Collections.sort(mAnnotationsAll);
    }

    /**
     * Clears both the per-peer map and the flat list, then redraws.
     */
    public void reset() {
        mAnnotationsByPeerID.clear();
        mAnnotationsAll.clear();
        mRenderTarget.invalidate();
    }


    /**
     * One scratch object is reused for every tick; reset must run before each pass so that flags
     * and rectangles from the last tick do not carry over.
     */
    static class TrailPathUpdate {
        long mOldTime;
        boolean mCheckedAny;
        boolean mNeedInvalidate;
        final List<Rect> mRectsToinvalidate = new ArrayList<>();

        public void reset() {
            mOldTime = System.currentTimeMillis() - 100L;
            mCheckedAny = false;
            mNeedInvalidate = false;
            mRectsToinvalidate.clear();
        }
    }
}

/*
 * Round-trips two generated FlatBuffers tables, an account and a session, through a builder and
 * their root accessors. It checks that nested tables, strings and vectors of feature tables read
 * back as written, and that fields never added read back as their defaults.
 */
package com.mivilin.joinme.common.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.flatbuffers.FlatBufferBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlatBuffersTest {

    @Test
    public void accountWithNestedTablesReadsBack() {
        // Every string, the feature table, its vector and the profile are built before
        // startFAccount, because the builder allows only one open table at a time.
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int key = builder.createString("recording");
        int feature = Feature.createFeature(builder, key, true);
        int features = FAccount.createFeatureSetVector(builder, new int[] {feature});
        int email = builder.createString("ann@example.com");
        int first = builder.createString("Ann");
        // The zero arguments equal the defaults, which the builder does not write, so the first
        // name is the only value stored in this profile.
        int profile = FProfile.createFProfile(builder, 0, 0, first, 0, 0, 0, 0, 0, 0);
        FAccount.startFAccount(builder);
        FAccount.addIsInitialized(builder, true);
        FAccount.addEmail(builder, email);
        FAccount.addFeatureSet(builder, features);
        FAccount.addAccountType(builder, 3);
        FAccount.addTrialDaysLeft(builder, 12);
        FAccount.addProfile(builder, profile);
        builder.finish(FAccount.endFAccount(builder));

        // dataBuffer begins at the finished root, so the accessors read the bytes just built.
        // Fields never added, such as the registered flag and the site, come back as false and
        // null.
        FAccount account = FAccount.getRootAsFAccount(builder.dataBuffer());
        assertTrue(account.isInitialized());
        assertFalse(account.isRegistered());
        assertEquals("ann@example.com", account.email());
        assertNull(account.site());
        assertEquals(3, account.accountType());
        assertEquals(12, account.trialDaysLeft());
        assertEquals(1, account.featureSetLength());
        assertEquals("recording", account.featureSet(0).key());
        assertEquals("Ann", account.profile().firstName());
    }

    @Test
    public void sessionFeatureVectorHoldsTableOffsets() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int a = Feature.createFeature(builder, builder.createString("chat"), true);
        int b = Feature.createFeature(builder, builder.createString("lock"), false);
        // The helper takes offsets in array order and stores them so that index 0 is the first one
        // passed, "chat", as the assertions below expect.
        int features = Session.createFeatureSetVector(builder, new int[] {a, b});
        Session.startSession(builder);
        Session.addFeatureSet(builder, features);
        builder.finish(Session.endSession(builder));

        Session session = Session.getRootAsSession(builder.dataBuffer());
        assertEquals(2, session.featureSetLength());
        assertEquals("chat", session.featureSet(0).key());
        assertEquals("lock", session.featureSet(1).key());
    }
}

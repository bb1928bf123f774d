package com.lanlalix.qxw.utils

import com.lanlalix.qxw.entity.NavData
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RealmMannagerTest {

    private fun openStore() {
        Realm.init(RuntimeEnvironment.getApplication())
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().schemaVersion(1).deleteRealmIfMigrationNeeded().build())
    }

    @Test
    fun channelsFoundByFieldAfterTheStoreIsReopened() {
        openStore()
        val hidden = NavData("2", "video")
        hidden.setIsuse(-1)
        RealmMannager.getInstance().saveAll(listOf(NavData("1", "news"), hidden, NavData("3", "city")))
        RealmMannager.getInstance().deleteChannel(NavData("3"))

        openStore()
        val used = RealmMannager.getInstance().findAllEqualTo(NavData::class.java, "isuse", 0)
        assertEquals(listOf("1"), used.map { it.id })
        assertEquals(listOf("2"), RealmMannager.getInstance().findAllEqualTo(NavData::class.java, "isuse", -1).map { it.id })
    }
}

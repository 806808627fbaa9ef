/*
 * Bundles unrelated helpers in one class whose four public fields are reused per constructor, with
 * kind naming the constructor. Separate paths cover keystore keys (setKeyScheme, then
 * createKeystoreKey), an HTTP status line in toString, Room schema migration through a j_2 config
 * and w_2 delegate, and ImageView tinting. Methods cast value and extra to their own path's types
 * without checking kind, so a call on the wrong kind throws ClassCastException.
 */
package app.support

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.security.keystore.KeyGenParameterSpec
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.view.K_2
import androidx.room.j_2
import androidx.room.w_2
import androidx.room.x
import app.database.SqlDatabase
import app.drawable.DrawableFixes
import app.drawable.DrawableTinter
import app.lifecycle.ViewModelStoreProvider
import app.migration.Migration
import app.model.Request
import app.res.Styleables
import app.room.MigrationContainer
import app.security.KeystoreKey
import app.security.KeystoreLock
import app.session.Protocol
import app.session.TintInfo
import app.text.TextFormat
import app.widget.TintTypedArray
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.ProviderException
import java.util.ArrayList
import java.util.Arrays
import java.util.TreeMap
import javax.crypto.KeyGenerator

class StateHolder {
    /**
     * 0 default, 1 keystore, 2 status line, 3 migration, 4 image view, 5 request; only toString
     * reads it.
     */
    @JvmField var kind: Int = 0
    /**
     * Secondary payload: key spec, Protocol, w_2 delegate, TintInfo or header list, per kind.
     */
    @JvmField var extra: Any? = null
    /**
     * Primary payload: keystore alias, status message, j_2 config, ImageView or Request.
     */
    @JvmField var value: Any? = null
    /**
     * Key scheme (0 unset, 1 AES-256-GCM), status code, w_2 version or the request's third
     * argument.
     */
    @JvmField var version: Int = 0

    constructor() {
        kind = 0
    }

    constructor(method: j_2, call: w_2) {
        kind = 3
        val protocol: Int = call.version
        kind = 3
        version = protocol
        value = method
        extra = call
    }
    constructor(slot: ImageView) {
        kind = 4
        version = 0
        value = slot
    }
    constructor(request: Request, headers: ArrayList<*>, url: Int) {
        kind = 5
        value = request
        extra = headers
        version = url
    }
    /**
     * Stores only the default alias; version stays 0 and extra null, so createKeystoreKey throws
     * until setKeyScheme runs.
     */
    constructor(context: Context) {
        kind = 1
        context.applicationContext
        value = "_androidx_security_master_key_"
    }
    constructor(service: Protocol, request: Int, name: String) {
        kind = 2
        extra = service
        version = request
        value = name
    }

    /**
     * Casts value to the String id, extra to a nullable Long and passes version as mask; a
     * non-String value fails the cast.
     */
    fun build(): ComposableSlot {
        var missingProperty = ""
        if (!missingProperty.isEmpty()) {
            throw IllegalStateException("Missing required properties:".plus(missingProperty))
        }
        return ComposableSlot(
            id = this.value as String,
            target = (this.extra as Long?),
            mask = this.version
        )
    }

    /**
     * Validates the spec (built for scheme 1 or stored in extra) for 256 bits, exactly GCM,
     * exactly NoPadding, purposes 3 and no per-operation authentication, then generates an AES key
     * in AndroidKeyStore only when its alias is absent.
     */
    fun createKeystoreKey(): KeystoreKey {
        val keyScheme: Int = this.version
        if (keyScheme == 0 && (this.extra as KeyGenParameterSpec?) == null) {
            throw IllegalArgumentException("build() called before setKeyGenParameterSpec or setKeyScheme.")
        }
        if (keyScheme == 1) {
            // Purposes 3 is PURPOSE_ENCRYPT (1) or PURPOSE_DECRYPT (2); the result replaces extra,
            // so the returned KeystoreKey carries this spec.
            this.extra = KeyGenParameterSpec.Builder(this.value as String, 3)
                .setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding")
                .setKeySize(256)
                .build()
        }
        val spec = this.extra as KeyGenParameterSpec?
            ?: throw NullPointerException("KeyGenParameterSpec was null after build() check")
        if (spec.keySize != 256) {
            throw IllegalArgumentException("invalid key size, want 256 bits got " + spec.keySize + " bits")
        }
        // Exact array match: a spec listing both GCM and CBC is rejected.
        if (!Arrays.equals(spec.blockModes, arrayOf("GCM"))) {
            throw IllegalArgumentException(
                "invalid block mode, want GCM got " + Arrays.toString(spec.blockModes)
            )
        }
        if (spec.purposes != 3) {
            throw IllegalArgumentException(
                "invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got " + spec.purposes
            )
        }
        if (!Arrays.equals(spec.encryptionPaddings, arrayOf("NoPadding"))) {
            throw IllegalArgumentException(
                "invalid padding mode, want NoPadding got " + Arrays.toString(spec.encryptionPaddings)
            )
        }
        // With authentication required, a validity below one second would need authentication per
        // operation, which is refused.
        if (spec.isUserAuthenticationRequired && spec.userAuthenticationValidityDurationSeconds < 1) {
            throw IllegalArgumentException("per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)")
        }
        // The lock spans check and generate so two callers cannot both find the alias missing and
        // generate.
        synchronized(KeystoreLock.lock) {
            val keystoreAlias: String = spec.keystoreAlias
            val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            // An existing key under this alias is kept as is; its parameters are not compared with
            // spec.
            if (!keyStore.containsAlias(keystoreAlias)) {
                try {
                    val keyGenerator: KeyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
                    keyGenerator.init(spec)
                    keyGenerator.generateKey()
                } catch (e: ProviderException) {
                    // ProviderException is unchecked; it is rewrapped as a checked
                    // GeneralSecurityException keeping the cause.
                    throw GeneralSecurityException(e.message, e)
                }
            }
        }
        return KeystoreKey(
            alias = spec.keystoreAlias,
            spec = this.extra as KeyGenParameterSpec
        )
    }

    /**
     * Reads AppCompatImageView attributes for the ImageView in value: index 1 as a fallback
     * drawable resource, 2 as tint list, 3 as tint mode.
     */
    fun applyTintAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val imageView: ImageView = this.value as ImageView
        val context: Context = imageView.context
        val styleable: IntArray = Styleables.AppCompatImageView
        val obtainStyledAttributes: TintTypedArray =
            TintTypedArray.obtainStyledAttributes(context, attrs, styleable, defStyleAttr)
        K_2.g(
            imageView,
            imageView.context,
            styleable,
            attrs,
            obtainStyledAttributes.wrapped as TypedArray,
            defStyleAttr
        )
        try {
            var drawable: Drawable? = imageView.drawable
            val typedArray: TypedArray = obtainStyledAttributes.wrapped as TypedArray
            // The resource at index 1 is loaded only when the view has no drawable yet; an
            // existing drawable is never replaced.
            if (drawable == null) {
                val resourceId: Int = typedArray.getResourceId(1, -1)
                if (resourceId != -1) {
                    drawable = ViewModelStoreProvider.loadDrawable(imageView.context, resourceId)
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable)
                    }
                }
            }
            if (drawable != null) {
                DrawableFixes.fixDrawable(drawable)
            }
            if (typedArray.hasValue(2)) {
                imageView.imageTintList = obtainStyledAttributes.getColorStateList(2)
            }
            if (typedArray.hasValue(3)) {
                imageView.imageTintMode = DrawableFixes.parseTintMode(typedArray.getInt(3, -1), null)
            }
        } finally {
            // finally recycles the array even when loading or parsing throws.
            obtainStyledAttributes.recycle()
        }
    }

    /**
     * Fixes, then tints the current drawable with extra's TintInfo and the view's drawable state;
     * no drawable means no-op, no TintInfo means no tint.
     */
    fun applyTint() {
        val imageView: ImageView = this.value as ImageView
        val imageDrawable: Drawable? = imageView.drawable
        if (imageDrawable != null) {
            DrawableFixes.fixDrawable(imageDrawable)
        }
        if (imageDrawable != null) {
            val mImageTint: TintInfo? = this.extra as TintInfo?
            if (mImageTint != null) {
                DrawableTinter.tintDrawable(
                    imageDrawable,
                    mImageTint,
                    imageView.drawableState
                )
            }
        }
    }

    /**
     * Succeeds only when TextFormat.ordinalOf(1) yields 0 and no spec is in extra; version 1 makes
     * createKeystoreKey build its own spec from the alias.
     */
    fun setKeyScheme() {
        val schemeIndex: Int = TextFormat.ordinalOf(1)
        if (schemeIndex == 0) {
            if ((this.extra as KeyGenParameterSpec?) != null) {
                throw IllegalArgumentException("KeyScheme set after setting a KeyGenParamSpec")
            }
            this.version = 1
            return
        }
        throw IllegalArgumentException("Unsupported scheme: ".plus("AES256_GCM"))
    }

    /**
     * Kind 2 example: HTTP_1_0, 200, "OK" gives "HTTP/1.0 200 OK"; any other protocol, null
     * included, prints HTTP/1.1.
     */
    override fun toString(): String {
        when (this.kind) {
            2 -> {
                val sb = StringBuilder()
                if ((this.extra as Protocol?) === Protocol.HTTP_1_0) {
                    sb.append("HTTP/1.0")
                } else {
                    sb.append("HTTP/1.1")
                }
                sb.append(' ')
                sb.append(this.version)
                sb.append(' ')
                sb.append(this.value as String)
                return sb.toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Chains migrations from the j_2 container, then validates and records the schema; without a
     * chain it recreates all tables only if j_2.f contains startVersion, else throws.
     */
    fun migrate(db: SqlDatabase, startVersion: Int, endVersion: Int) {
        val map = this.value as j_2?
        val delegate = this.extra as w_2
        if (map != null) {
            val migrations: MigrationContainer = map.c
            var startPath: List<Migration>?
            if (startVersion != endVersion) { // Plot a path from older version to newer version.
                // Check if the newer version is lower than the older and a down migration is required.
                val upgrade = endVersion > startVersion
                val result = mutableListOf<Migration>()
                var migrationStart = startVersion
                startPath = result
                while (if (upgrade) migrationStart < endVersion else migrationStart > endVersion) {
                    val targetMap = migrations.byStartVersion[migrationStart] as TreeMap<Int, Migration>?
                    if (targetMap == null) { // A migration path can't be formed if there is no migration defined for a start version (gap)
                        startPath = null
                        break
                    }
                    var targetVersion: Int? = null
                    // Upgrades scan end versions high to low, downgrades low to high, so each step
                    // takes the longest in-range jump and the loop stops exactly on endVersion.
                    // Example: 1 to 4 with 1→2, 1→3, 3→4 picks 1→3 then 3→4. There is no
                    // backtracking: a jump onto a version without onward migrations fails the
                    // whole path.
                    for (targetMigrationEndVersion in (if (upgrade) targetMap.descendingKeySet() else targetMap.keys)) {
                        val inRange = if (upgrade) {
                            // interval (start, end]
                            migrationStart + 1 <= targetMigrationEndVersion && targetMigrationEndVersion <= endVersion
                        } else {
                            // interval [end, start)
                            endVersion <= targetMigrationEndVersion && targetMigrationEndVersion < migrationStart
                        }
                        if (inRange) {
                            targetVersion = targetMigrationEndVersion
                            break
                        }
                    }
                    if (targetVersion == null) {
                        startPath = null
                        break
                    }
                    result.add(targetMap[targetVersion]!!)
                    migrationStart = targetVersion
                }
            } else {
                // Equal versions give an empty path: only validation, the callbacks and the master
                // table write run.
                startPath = emptyList()
            }
            if (startPath != null) {
                delegate.onPreMigrate(db)
                for (listItem in startPath) {
                    listItem.migrate(db)
                }
                val result: x = delegate.onValidateSchema(db)
                if (!result.a) {
                    throw IllegalStateException(
                        "Migration didn't properly handle: ".plus(result.b)
                    )
                }
                delegate.onPostMigrate(db)
                // The master table is created if missing and its row 42 overwritten with the hash
                // literal after each successful path.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '725e154c2ad4365be0824dcc0729fd5c')")
                return
            }
        }
        val fallbackEnabled: j_2? = this.value as j_2?
        if (fallbackEnabled == null || !fallbackEnabled.f.contains(startVersion)) {
            throw IllegalStateException(
                StringBuilder().append("A migration from ").append(startVersion).append(
                    " to ").append(endVersion).append(
                    " was required but not found. Please provide the necessary Migration path via RoomDatabase.Builder.addMigration(Migration ...) or allow for destructive migrations via one of the RoomDatabase.Builder.fallbackToDestructiveMigration* methods."
                ).toString()
            )
        } else {
            delegate.dropAllTables(db)
            delegate.createAllTables(db)
        }
    }
}

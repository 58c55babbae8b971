/*
 * Declares the disk cache contract and a Builder that turns a chosen directory into a
 * RealDiskCache whose size limit is derived from that directory's storage volume. The caller sets
 * directory and then calls build, which computes the size once before constructing the cache.
 */
package disk.cache

import android.os.StatFs
import files.CacheDirectory
import files.FileSystem
import java.io.Closeable
import java.io.IOException
import kotlinx.coroutines.Dispatchers

/** @see [RealDiskCache] */
interface DiskCache {

  val fileSystem: FileSystem

  @Throws(IOException::class)
  fun openRead(key: String): RealDiskCache.Snapshot?

  @Throws(IOException::class)
  fun openEditor(key: String): RealDiskCache.Editor?

  /** An opened handle of the disk cache. Close it after use. */
  interface DiskCacheHandle : Closeable {
    val directory: CacheDirectory

    val data: CacheDirectory

    @Throws(IOException::class)
    fun edit(): RealDiskCache.Editor?
  }

    class Builder {
        private val fileSystem = FileSystem.SYSTEM
        private val maxSizePercent = 0.02
        private val minSize: Long = 10 * 1024 * 1024
        private val maxSize: Long = 250 * 1024 * 1024
        private val dispatcher = Dispatchers.IO

        var directory: CacheDirectory? = null

        fun build(): RealDiskCache {
            // build throws IllegalStateException when directory was never assigned.
            val directory = checkNotNull(directory) { "directory == null" }

            // Size the cache as a share of the directory's volume, kept within the bounds.
            val maxSize = if (maxSizePercent > 0) {
                try {
                    // mkdir makes sure the path exists so StatFs can query it; its result is
                    // ignored, so an already existing directory is fine.
                    val statFs = StatFs(directory.asFile().apply { mkdir() }.absolutePath)
                    // Total volume bytes times 0.02: a 64 GiB volume gives about 1.3 GiB, cut to
                    // the 250 MiB ceiling, while a 256 MiB volume gives about 5 MiB, raised to 10
                    // MiB.
                    val size = maxSizePercent * statFs.blockCountLong * statFs.blockSizeLong
                    size.toLong().coerceIn(minimumValue = minSize, maximumValue = maxSize)
                } catch (e: Exception) {
                    // Any failure, such as StatFs rejecting the path, falls back to the 10 MiB
                    // floor.
                    minSize
                }
            } else {
                0L
            }

            return RealDiskCache(
                maxSize = maxSize,
                directory = directory,
                fileSystem = fileSystem,
                dispatcher = dispatcher,
            )
        }
    }
}

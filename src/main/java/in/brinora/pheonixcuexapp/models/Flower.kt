package `in`.brinora.pheonixcuexapp.models

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.annotations.Expose
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**   
 * <h1>Flower</h1>
 * <p>The Flower class represents a flower</p>
 */
class Flower : Serializable {
    /**
     * Name of the flower
     */
    @Expose
    var name: String? = null

    /**
     * Instructions for the flower
     */
    @Expose
    var instructions: String? = null

    /**
     * Category of the flower
     */
    @Expose
    var category: String? = null

    /**
     * Price of the flower
     */
    @Expose
    var price = 0.0

    /**
     * Product Id for this flower
     */
    @Expose
    var productId: Int = 0

    /**
     * Store Url of the image
     */
    @Expose
    var photo: String? = null

    /**
     * Store image as bytearray
     */
    var imageByteArray: ByteArray? = null

    /**
     * Store is object from database
     */
    var isFromDatabase = false

    /**
     * Store photo as a bitmap.
     */
    lateinit var picture: Bitmap

    companion object {
        /**
         * Serial version id
         */
        private const val serialVersionUID = 111696345129311948L
    }

    /**
     * Writes the fields, then the picture as PNG bytes.
     */
    @Throws(IOException::class)
    private fun writeObject(out: ObjectOutputStream) {
        // readObject must read back in exactly this order and with the same boxed types (Double,
        // Int).
        out.writeObject(category)
        out.writeObject(price)
        out.writeObject(instructions)
        out.writeObject(photo)
        out.writeObject(name)
        out.writeObject(productId)
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument has no effect. picture must be set before
        // serializing, or the lateinit access throws.
        picture.compress(Bitmap.CompressFormat.PNG, 0, stream)
        val byteArray = stream.toByteArray()
        // Written as raw bytes after the fields, with no length prefix. readObject takes
        // everything left over as the image.
        out.write(byteArray, 0, byteArray.size)
    }

    /**
     * Reads the fields in the order written, then the remaining bytes as the picture.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(`in`: ObjectInputStream) {
        // imageByteArray and isFromDatabase are never written, so after reading they keep the JVM
        // defaults null and false.
        category = `in`.readObject() as String?
        price = `in`.readObject() as Double
        instructions = `in`.readObject() as String?
        photo = `in`.readObject() as String?
        name = `in`.readObject() as String?
        productId = `in`.readObject() as Int
        val buffer = ByteArrayOutputStream()
        var data = `in`.read()
        // read() returns -1 once the bytes this object's writeObject produced are used up.
        while (data != -1) {
            buffer.write(data)
            data = `in`.read()
        }
        val byteArray = buffer.toByteArray()
        picture = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    }
}

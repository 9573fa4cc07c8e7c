/*
 * Puts a player's avatar either into an ImageView or onto a Canvas, choosing the image by the
 * avatar's type string and name. setAvatarDrawable and drawAvatarDrawable dispatch on type to an
 * inbuilt, network or default path, and each path falls back to default_avatar when a name or
 * resource is missing. Inbuilt names become drawable resource names looked up at runtime, while
 * facebook names go to Picasso as the image source. The canvas path centres the avatar in a
 * ring-sized area and then calls the caller's callback; for facebook avatars that happens inside
 * Picasso's target callbacks rather than before the draw method returns.
 */
package com.cyvitia.solitaire.model.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.RoundedBitmapDrawable
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.widget.ImageView

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.extensions.createSquaredBitmap
import com.cyvitia.solitaire.extensions.loadImageWithPicasso
import com.cyvitia.solitaire.socket.bean.general.Avatar
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * Each Facebook draw replaces this single field. Picasso holds targets only weakly, so every pending
 * Target is also kept in facebookTargets until its image arrives or fails, stopping it being collected.
 */
object AvatarHelper {
    private lateinit var facebookTarget: Target
    private val facebookTargets = mutableSetOf<Target>()

    /**
     * A null avatar, a null type, a Facebook avatar with an empty or null name, "guest" and any unknown
     * type all show default_avatar.
     */
    fun setAvatarDrawable(imageView: ImageView, avatar: Avatar?, context: Context) {
        if (avatar == null) {
            imageView.setImageResource(R.drawable.default_avatar)
            return
        }

        val type = avatar.type
        val name = avatar.name

        if (type == null) {
            imageView.setImageResource(R.drawable.default_avatar)
            return
        }

        if (avatar.type == "facebook" && name.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.default_avatar)
            return
        }

        // For "facebook" the cast of name cannot fail, because the check above has already
        // returned on a null or empty name.
        when (type) {
            "facebook" -> loadFacebookAvatar(name as String, context, imageView)

            "inbuilt"  -> loadInbuiltAvatar(name, context, imageView)

            "guest"    -> imageView.setImageResource(R.drawable.default_avatar)

            else       -> imageView.setImageResource(R.drawable.default_avatar)
        }
    }

    private fun loadInbuiltAvatar(avatarName: String?, context: Context, view: ImageView) {
        if (avatarName == null || avatarName.isEmpty())
            view.setImageResource(R.drawable.default_avatar)
        else {
            // The name must match a drawable resource name, so "a.b" looks up a_b, and the two
            // special names gain a suffix, so "Unknown" looks up Unknown_avatar.
            var drawableName = avatarName.replace(".", "_")
            if (avatarName == "default_ava" || avatarName == "Unknown")
                drawableName = "${avatarName}_avatar"
            // getIdentifier returns 0 when no drawable has that name, and the next line turns 0
            // into default_avatar.
            val resID = context.resources.getIdentifier(drawableName, "drawable", context.packageName)
            try {
                view.setImageResource(if (resID != 0) resID else R.drawable.default_avatar)
            } catch (e: Exception) {
                view.setImageResource(R.drawable.default_avatar)
            }
        }
    }

    /**
     * The name is passed unchanged to the loadImageWithPicasso extension.
     */
    private fun loadFacebookAvatar(name: String, context: Context, view: ImageView)
        = view.loadImageWithPicasso(context, name)

    /**
     * Draws onto canvas and then calls drawStar, which does nothing by default. Unlike
     * setAvatarDrawable, a null type takes the else branch and a null name is passed on as an
     * empty string, which both the inbuilt and facebook drawers turn into default_avatar.
     */
    fun drawAvatarDrawable(avatar: Avatar?, context: Context, canvas: Canvas,
                           drawStar: () -> Unit = {}) {
        if (avatar == null) {
            drawDefaultAvatar(context, canvas, drawStar)
            return
        }

        val type = avatar.type
        val name = avatar.name

        when (type) {
            "inbuilt"  -> drawInbuiltAvatar(name ?: "", context, canvas, drawStar)

            "facebook" -> drawFacebookAvatar(name ?: "", context, canvas, drawStar)

            "guest"    -> drawDefaultAvatar(context, canvas, drawStar)

            else       -> drawDefaultAvatar(context, canvas, drawStar)
        }
    }

    private fun drawInbuiltAvatar(avatarName: String, context: Context, canvas: Canvas,
                                  onDone: () -> Unit) {
        // Starting from default_avatar means an empty name draws the default; a name with no
        // matching drawable gives resID 0, and the failing getDrawable for it is caught below.
        var drawable = ContextCompat.getDrawable(context, R.drawable.default_avatar)!!
        if (avatarName.isNotEmpty()) {
            var drawableName = avatarName.replace(".", "_")
            if (avatarName == "default_ava" || avatarName == "Unknown")
                drawableName = "${avatarName}_avatar"
            val resID = context.resources.getIdentifier(drawableName, "drawable", context.packageName)
            try {
                drawable = ContextCompat.getDrawable(context, resID)!!
            } catch (e: Exception) {
                drawable = ContextCompat.getDrawable(context, R.drawable.default_avatar)!!
            }
        }
        // The drawable fills an avatarWidth square at the top-left of a transparent ring-sized
        // bitmap, and drawing that bitmap at half the size difference centres the square: a ring
        // width of 120 and an avatar width of 100 would put it at x = 10.
        drawable.setBounds(0, 0, Proportions.avatarWidth, Proportions.avatarWidth)

        val bitmap = Bitmap.createBitmap(Proportions.ringAvatarWidth, Proportions.ringAvatarHeight,
            Bitmap.Config.ARGB_8888)
        val holderCanvas = Canvas(bitmap)
        drawable.draw(holderCanvas)
        canvas.drawBitmap(bitmap, ((Proportions.ringAvatarWidth - Proportions.avatarWidth) / 2).toFloat(),
            ((Proportions.ringAvatarHeight - Proportions.avatarWidth) / 2).toFloat(), null)

        // Here onDone runs synchronously, after the avatar is already on the canvas.
        onDone()
    }

    /**
     * Uses the same centring as drawInbuiltAvatar, always with default_avatar.
     */
    private fun drawDefaultAvatar(context: Context, canvas: Canvas, onDone: () -> Unit) {
        var drawable = ContextCompat.getDrawable(context, R.drawable.default_avatar)
        drawable!!.setBounds(0, 0, Proportions.avatarWidth, Proportions.avatarWidth)
        val bitmap = Bitmap.createBitmap(Proportions.ringAvatarWidth, Proportions.ringAvatarHeight,
            Bitmap.Config.ARGB_8888)
        val holderCanvas = Canvas(bitmap)
        drawable.draw(holderCanvas)
        canvas.drawBitmap(bitmap, ((Proportions.ringAvatarWidth - Proportions.avatarWidth) / 2).toFloat(),
            ((Proportions.ringAvatarHeight - Proportions.avatarWidth) / 2).toFloat(), null)

        onDone()
    }

    private fun drawFacebookAvatar(avatarName: String, context: Context, canvas: Canvas, onDone: () -> Unit) {
        // Shared by the callbacks; it ends as either the default drawable or a circular drawable
        // made from the downloaded bitmap.
        var drawable: Drawable? = null
        facebookTarget = object : Target {
            // When Picasso calls this before the image is ready, the default avatar is drawn at
            // once and onDone runs; if onBitmapLoaded follows, the avatar is drawn again over it
            // and onDone runs a second time.
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                drawable = ContextCompat.getDrawable(context, R.drawable.default_avatar)
                drawable!!.setBounds(0, 0, Proportions.avatarWidth, Proportions.avatarWidth)
                val bitmap = Bitmap.createBitmap(Proportions.ringAvatarWidth, Proportions.ringAvatarHeight,
                    Bitmap.Config.ARGB_8888)
                val holderCanvas = Canvas(bitmap)
                drawable!!.draw(holderCanvas)
                canvas.drawBitmap(bitmap, ((Proportions.ringAvatarWidth - Proportions.avatarWidth) / 2).toFloat(),
                    ((Proportions.ringAvatarHeight - Proportions.avatarWidth) / 2).toFloat(), null)

                onDone()
            }

            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                // The bitmap is squared before the RoundedBitmapDrawable is made circular.
                val bitmapSqr = bitmap?.createSquaredBitmap()
                drawable = RoundedBitmapDrawableFactory.create(context.resources, bitmapSqr)

                (drawable as? RoundedBitmapDrawable)?.isCircular = true
                (drawable as? RoundedBitmapDrawable)?.setAntiAlias(true)

                drawable!!.setBounds(0, 0, Proportions.avatarWidth, Proportions.avatarWidth)
                val holderBitmap = Bitmap.createBitmap(Proportions.ringAvatarWidth, Proportions.ringAvatarHeight,
                    Bitmap.Config.ARGB_8888)
                val holderCanvas = Canvas(holderBitmap)
                drawable!!.draw(holderCanvas)
                canvas.drawBitmap(holderBitmap, ((Proportions.ringAvatarWidth - Proportions.avatarWidth) / 2).toFloat(),
                    ((Proportions.ringAvatarHeight - Proportions.avatarWidth) / 2).toFloat(), null)

                onDone()
                facebookTargets.remove(this)
            }

            override fun onBitmapFailed(errorDrawable: Drawable?) {
                // On failure nothing more is drawn and onDone is not called again, so whatever
                // onPrepareLoad drew stays on the canvas.
                facebookTargets.remove(this)
            }
        }

        // The target is added before into() is called, so it is already held when Picasso starts
        // the load.
        facebookTargets.add(facebookTarget)
        BitmapFactory.Options().inPreferredConfig = Bitmap.Config.RGB_565
        // An empty name still loads default_avatar through Picasso, so the same callbacks draw it.
        if (avatarName.isNotEmpty()) {
            val picassoCreator = Picasso.with(context).load(avatarName)
            picassoCreator.into(facebookTarget)
        } else {
            val picassoCreator = Picasso.with(context).load(R.drawable.default_avatar)
            picassoCreator.into(facebookTarget)
        }
    }
}

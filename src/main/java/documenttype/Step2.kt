/*
 * Represents a flow step either as a bare name or as a named step with localized texts and typed
 * settings, and both kinds are Parcelable. CustomStep flattens its two maps into counts followed
 * by strings, writing each setting through writeParcelable so that its SettingValue kind is
 * recorded. Its creator reads the same sequence back into LinkedHashMaps, which keep the written
 * order. The companion helpers check for and read a step's "position" setting.
 */
package documenttype

import android.os.Parcel
import android.os.Parcelable

sealed class Step2(open val name: String) : Parcelable {

    companion object StepHelper {
        /**
         * Returns true for an empty map. A step counts as positioned when its "position" entry is
         * non-null of any kind, so {"position": StringValue("2")} passes here even though
         * getPosition returns null for it.
         */
        fun allStepsHavePosition(additionalSteps: Map<String, ConfigData>): Boolean {
            return additionalSteps.keys.all { stepName ->
                additionalSteps[stepName]?.settings?.get("position") != null
            }
        }

        /**
         * Returns null when the key is missing, when it holds a non-int kind, or when it holds
         * IntValue(null).
         */
        fun getPosition(settings: Map<String, SettingValue>): Int? {
            return (settings["position"] as? SettingValue.IntValue)?.value
        }
    }

    class CustomStep(
        private val stepName: String,
        val texts: Map<String, Map<String, String>>,
        val settings: Map<String, SettingValue>
    ) : Step2(stepName) {

        override val name: String
            get() = stepName

        override fun describeContents(): Int = 0

        /**
         * For texts {"title": {"en": "Hi"}} and settings {"position": IntValue(1)}, this writes
         * the name, 1, "title", 1, "en", "Hi", 1, "position", and then the parcelled IntValue.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                //stepName
                writeString(stepName)

                //texts
                val textsKeys = texts.keys
                val textsKeysSize = textsKeys.size
                writeInt(textsKeysSize)
                for (key in textsKeys) {

                    writeString(key)

                    val translations = texts[key]
                    // Writing 0 when the lookup gives null keeps each count equal to the number of
                    // pairs that follow it.
                    val translationsSize = translations?.size ?: 0

                    writeInt(translationsSize)

                    translations?.run {
                        for ((lang, text) in this) {
                            writeString(lang)
                            writeString(text)
                        }
                    }
                }

                //settings
                val settingsKeys = settings.keys
                val settingsKeysSize = settingsKeys.size
                writeInt(settingsKeysSize)

                for (key in settingsKeys) {
                    writeString(key)
                    writeParcelable(settings[key], flags)
                }
            }
        }

        class CustomStepCreator : Parcelable.Creator<CustomStep> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): CustomStep {
                // The !! throws if the stored name was null.
                val stepName = source.readString()!!

                //texts size
                val lang_text_Size = source.readInt()
                // The count read from the parcel is passed only as an initial capacity, and it
                // bounds the loop below.
                val key_lang_Map = LinkedHashMap<String?, Map<String?, String?>>(lang_text_Size)

                //texts data
                for (i in 0 until (lang_text_Size)) {

                    val key = source.readString()

                    val translationsSize = source.readInt()
                    val lang_text_Map = LinkedHashMap<String?, String?>(translationsSize)

                    for (j in 0 until (translationsSize)) {

                        val lang = source.readString()
                        val text = source.readString()
                        lang_text_Map[lang] = text
                    }

                    key_lang_Map[key] = lang_text_Map
                }

                //settings size
                val settingsSize = source.readInt()
                val settings = LinkedHashMap<String?, SettingValue?>(settingsSize)


                for (j in 0 until (settingsSize)) {
                    // readParcelable resolves the concrete SettingValue subclass from the class
                    // name stored by writeParcelable.
                    settings[source.readString()] =
                        source.readParcelable<SettingValue>(CustomStep::class.java.classLoader)
                }


                // These unchecked casts let keys that readString returned as nullable pass into
                // non-null map types without any check.
                return CustomStep(
                    stepName,
                    key_lang_Map as Map<String, Map<String, String>>,
                    settings as Map<String, SettingValue>
                )
            }

            override fun newArray(size: Int): Array<CustomStep?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            final val CREATOR: Parcelable.Creator<CustomStep> = CustomStepCreator()
        }
    }

    /**
     * Carries only a name, so its parcel form is that single string.
     */
    class NamedStep(private val stepName: String) : Step2(stepName) {

        override val name: String
            get() = stepName

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(stepName)
        }

        class NamedStepCreator : Parcelable.Creator<NamedStep> {
            override fun createFromParcel(source: Parcel): NamedStep {
                return NamedStep(source.readString()!!)
            }

            override fun newArray(size: Int): Array<NamedStep?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NamedStep> = NamedStepCreator()
        }
    }
}

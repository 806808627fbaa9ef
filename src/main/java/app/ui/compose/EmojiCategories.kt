/*
 * Keeps the emoji picker's fixed set of categories, built once when the object is first used. Each
 * category pairs a plain English name with a Material emoji icon. Its emojis come from a
 * space-separated string, so adding one means adding it there between single spaces.
 */
package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.EmojiFoodBeverage
import androidx.compose.material.icons.filled.EmojiNature
import androidx.compose.material.icons.filled.EmojiObjects
import androidx.compose.material.icons.filled.EmojiPeople
import androidx.compose.material.icons.filled.EmojiSymbols
import androidx.compose.material.icons.filled.EmojiTransportation

/** The emoji picker's tabs, in tab order: each category's icon and the emojis of its grid. */
object EmojiCategories {
    /**
     * JvmField exposes the list as a static field. The list order is the tab order, so reordering
     * these lines reorders the picker's tabs.
     */
    @JvmField
    val categories: List<EmojiCategory> = listOf(
        EmojiCategory("Smileys", Icons.Default.EmojiEmotions, emojis("😀 😃 😄 😁 😆 😅 😂 🤣 🙂 🙃 😉 😊 😇 🥰 😍 😘 😋 😜 🤔 🤨 😐 😑 😶 🙄 😏 😴 😎 🤓 😕 😟 😢 😭 😤 😡 😱 😳")),
        EmojiCategory("People", Icons.Default.EmojiPeople, emojis("👋 🤚 ✋ 👌 ✌️ 🤞 🤟 🤘 👈 👉 👆 👇 👍 👎 ✊ 👊 👏 🙌 🙏 💪 👀 👶 🧒 👦 👧 🧑 👨 👩 🧓 👴 👵")),
        EmojiCategory("Nature", Icons.Default.EmojiNature, emojis("🐶 🐱 🐭 🐹 🐰 🦊 🐻 🐼 🐨 🐯 🦁 🐮 🐷 🐸 🐵 🐔 🐧 🐦 🦋 🐝 🌸 🌹 🌻 🌲 🌵 🍀 🍁 🌈 ☀️ 🌙 ⭐ 🔥")),
        EmojiCategory("Food", Icons.Default.EmojiFoodBeverage, emojis("🍏 🍎 🍐 🍊 🍋 🍌 🍉 🍇 🍓 🍒 🍑 🥝 🍅 🥑 🥕 🌽 🍞 🧀 🍳 🍔 🍟 🍕 🌮 🍣 🍦 🍩 🍪 🎂 🍫 ☕ 🍵 🍺")),
        EmojiCategory("Activities", Icons.Default.EmojiEvents, emojis("⚽ 🏀 🏈 ⚾ 🎾 🏐 🏉 🎱 🏓 🏸 🥊 🎯 🎳 ⛳ 🎣 🎿 🏆 🥇 🥈 🥉 🎮 🎲 🧩 🎨 🎬 🎤 🎧 🎸 🎹 🎺 🎻 🥁")),
        EmojiCategory("Travel", Icons.Default.EmojiTransportation, emojis("🚗 🚕 🚙 🚌 🚎 🏎️ 🚓 🚑 🚒 🚲 🛵 🏍️ 🚂 🚆 🚇 ✈️ 🚀 🛸 🚁 ⛵ 🚢 ⚓ 🗺️ 🏔️ 🏖️ 🏝️ 🏠 🏢 🏰 🗽 🗼 🌍")),
        EmojiCategory("Objects", Icons.Default.EmojiObjects, emojis("⌚ 📱 💻 ⌨️ 🖥️ 🖨️ 📷 📹 📺 📻 ⏰ 🔋 🔌 💡 🔦 📚 📖 ✏️ 📎 📌 ✂️ 🔒 🔑 🔨 🧰 🧲 💊 🎁 🎈 ✉️ 📦 💰")),
        EmojiCategory("Symbols", Icons.Default.EmojiSymbols, emojis("❤️ 🧡 💛 💚 💙 💜 🖤 🤍 💔 ❣️ 💕 💯 ✅ ❌ ❓ ❗ ⚠️ 🚫 ♻️ ✔️ ➕ ➖ ➗ ✖️ 🔴 🟢 🔵 ⚪ ⚫ 🔔 🎵 💤")),
    )

    /**
     * Splits only at single spaces, so "😀 😃" gives two entries. An emoji with a variation
     * selector, such as "✌️", stays whole. A doubled or trailing space would add an empty entry.
     */
    private fun emojis(spaced: String): List<String> = spaced.split(' ')
}

// Stand-in for Minecraft's Component: literal or translated text. Keys resolve through assets/<mod id>/lang/en_us.json of each loaded mod.
package net.minecraft.network.chat;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.neoforged.fml.ModList;

public final class Component {
	private static final Map<String, String> LANGUAGE = new HashMap<>();
	private final String text;
	private final Object[] args;

	private Component(String text, Object[] args) {
		this.text = text;
		this.args = args;
	}

	public static Component literal(String text) {
		return new Component(text, null);
	}

	public static Component translatable(String key, Object... args) {
		return new Component(key, args);
	}

	/**
	 * Formatting is dropped here, unlike Minecraft, which applies it.
	 */
	public Component withStyle(ChatFormatting style) {
		return this;
	}

	public String getString() {
		if (args == null) return text;
		Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
		return String.format(language().getOrDefault(text, text), shown);
	}

	/**
	 * Only each loaded mod's en_us.json is read, once; Minecraft loads the selected language from
	 * resource packs.
	 */
	@SuppressWarnings("unchecked")
	private static synchronized Map<String, String> language() {
		if (LANGUAGE.isEmpty()) {
			for (String mod : ModList.get().ids()) {
				InputStream lang = Component.class.getResourceAsStream("/assets/" + mod + "/lang/en_us.json");
				if (lang != null) LANGUAGE.putAll(new Gson().fromJson(new InputStreamReader(lang, StandardCharsets.UTF_8), Map.class));
			}
		}
		return LANGUAGE;
	}

	@Override
	public String toString() {
		return getString();
	}
}

// Stand-in for Sapphire's LocalizableText (not served): init fills a class's static fields that
// carry @Text; format puts its arguments in the {0}, {1}, ... places.
package org.eclipse.sapphire;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;

public final class LocalizableText {

	private final String text;

	private LocalizableText(String text) {
		this.text = text;
	}

	public String text() {
		return text;
	}

	public String format(Object... args) {
		return MessageFormat.format(text, args);
	}

	public static void init(Class<?> cl) {
		for (Field field : cl.getDeclaredFields()) {
			Text t = field.getAnnotation(Text.class);
			if (t == null || field.getType() != LocalizableText.class || !Modifier.isStatic(field.getModifiers()))
				continue;
			try {
				field.setAccessible(true);
				// Only the @Text value is used here; Sapphire can also localize it.
				field.set(null, new LocalizableText(t.value()));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}

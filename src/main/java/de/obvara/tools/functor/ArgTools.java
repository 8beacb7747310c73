package de.obvara.tools.functor;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Typed access to {@link IArgs}. A name may be a dotted path ("a.b.c") into nested args, maps and
 * lists.
 */
public final class ArgTools {

	public static IArgs getArgs(IArgs args, String name, IArgs defaultValue) {
		Object value = getPath(args, name);
		return value == null ? defaultValue : toArgs(value);
	}

	public static boolean getBoolStrict(IArgs args, String name, boolean defaultValue) {
		Object value = getPath(args, name);
		if (value == null) {
			return defaultValue;
		}
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString().trim());
	}

	/**
	 * The item of the enumeration named by the value (an item or its id), the enumeration's default
	 * if absent.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends EnumItem> T getEnumItem(IArgs args, EnumMeta meta, String name) {
		return getEnumItem(args, meta, name, (T) meta.getDefaultItem());
	}

	/**
	 * The item of the enumeration named by the value (an item or its id), <code>defaultValue</code>
	 * if absent.
	 * 
	 * @throws IllegalArgumentException
	 *           if the enumeration has no such item
	 */
	@SuppressWarnings("unchecked")
	public static <T extends EnumItem> T getEnumItem(IArgs args, EnumMeta meta, String name, T defaultValue) {
		Object value = getPath(args, name);
		if (value == null) {
			return defaultValue;
		}
		EnumItem item = meta.getEnumClass().isInstance(value) ? (EnumItem) value : meta.getItem(value.toString().trim());
		if (item == null) {
			throw new IllegalArgumentException("no " + meta.getEnumClass().getName() + " '" + value + "'");
		}
		return (T) item;
	}

	public static int getInt(IArgs args, String name, int defaultValue) {
		try {
			return getIntStrict(args, name, defaultValue);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * @throws NumberFormatException
	 *           if the value is not a number
	 */
	public static int getIntStrict(IArgs args, String name, int defaultValue) {
		Object value = getPath(args, name);
		if (value == null) {
			return defaultValue;
		}
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
	}

	/**
	 * The value as a list of strings; a string value is split at commas.
	 */
	public static List<String> getList(IArgs args, String name, List<String> defaultValue) {
		Object value = getPath(args, name);
		if (value == null) {
			return defaultValue;
		}
		List<String> result = new ArrayList<>();
		if (value instanceof Iterable) {
			for (Object item : (Iterable<?>) value) {
				result.add(item instanceof IArgs.IBinding ? String.valueOf(((IArgs.IBinding) item).getValue())
						: String.valueOf(item));
			}
		} else if (value instanceof Object[]) {
			for (Object item : (Object[]) value) {
				result.add(String.valueOf(item));
			}
		} else {
			for (String item : value.toString().split(",")) {
				result.add(item.trim());
			}
		}
		return result;
	}

	/**
	 * @throws NumberFormatException
	 *           if the value is not a number
	 */
	public static long getLongStrict(IArgs args, String name, long defaultValue) {
		Object value = getPath(args, name);
		if (value == null) {
			return defaultValue;
		}
		return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
	}

	public static Map<String, Object> getMap(IArgs args, String name, Map<String, Object> defaultValue) {
		Object value = getPath(args, name);
		return value == null ? defaultValue : toMap(toArgs(value));
	}

	/**
	 * The value at the dotted path; a name bound as a whole wins over the path.
	 */
	public static Object getPath(IArgs args, String path) {
		if (args == null || path == null) {
			return null;
		}
		if (args.isDefined(path)) {
			return args.get(path);
		}
		Object current = args;
		for (String segment : path.split("\\.")) {
			if (current instanceof IArgs) {
				current = ((IArgs) current).get(segment);
			} else if (current instanceof Map) {
				current = ((Map<?, ?>) current).get(segment);
			} else if (current instanceof List && segment.matches("\\d+")) {
				List<?> list = (List<?>) current;
				int index = Integer.parseInt(segment);
				current = index < list.size() ? list.get(index) : null;
			} else {
				return null;
			}
		}
		return current;
	}

	public static String getString(IArgs args, String name, String defaultValue) {
		Object value = getPath(args, name);
		return value == null ? defaultValue : value.toString();
	}

	/**
	 * Adds each binding of the defaults whose name the args don't define.
	 */
	public static void putAllIfAbsent(IArgs args, IArgs defaults) {
		for (IArgs.IBinding binding : defaults) {
			if (!args.isDefined(binding.getName())) {
				args.put(binding.getName(), binding.getValue());
			}
		}
	}

	/**
	 * The value as args: args as they are, a map by its entries, a list or array by index, a string
	 * of "name=value" pairs separated by "," or ";". Anything else gives <code>null</code>.
	 */
	public static IArgs toArgs(Object value) {
		if (value instanceof IArgs || value == null) {
			return (IArgs) value;
		}
		IArgs args = Args.create();
		if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				args.put(String.valueOf(entry.getKey()), entry.getValue());
			}
		} else if (value instanceof List || value instanceof Object[]) {
			List<?> list = value instanceof List ? (List<?>) value : Arrays.asList((Object[]) value);
			for (int i = 0; i < list.size(); i++) {
				args.put(String.valueOf(i), list.get(i));
			}
		} else if (value instanceof String) {
			for (String pair : ((String) value).split("[,;]")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					args.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		} else {
			return null;
		}
		return args;
	}

	/**
	 * The args as a map, nested args as nested maps.
	 */
	public static Map<String, Object> toMap(IArgs args) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (IArgs.IBinding binding : args) {
			Object value = binding.getValue();
			map.put(binding.getName(), value instanceof IArgs ? toMap((IArgs) value) : value);
		}
		return map;
	}

	private ArgTools() {
	}
}

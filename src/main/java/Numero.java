import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Utilidades estáticas para números: textos de notas, pesos y duraciones, su validación y su
 * conversión. Las notas van a columnas DECIMAL(3,1) y los pesos y duraciones a columnas INT.
 */
public class Numero {

	// Nota máxima (escala de 0 a 10).
	public static final double notaMax = 10.0;

	// Nota o media con dos decimales, truncada. NaN o infinito (peso total 0) da "".
	public static String cadena(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d)) return "";
		// Se redondea antes a 10 decimales para quitar el ruido binario (6.099999999999999 es 6.1).
		return BigDecimal.valueOf(d).setScale(10, RoundingMode.HALF_UP).setScale(2, RoundingMode.DOWN).toPlainString();
	}

	// Nota o mínimo con exactamente un decimal ("7.0", "7.5", "10.0").
	public static String cadenaDecimal(double d) {
		return BigDecimal.valueOf(d).setScale(1, RoundingMode.HALF_UP).toPlainString();
	}

	// Peso o entero.
	public static String cadenaEntero(int i) {
		return Integer.toString(i);
	}

	// Parte entera de una nota (truncada), para la vista reducida.
	public static String cadenaEntero(double d) {
		return Integer.toString((int) d);
	}

	// Texto decimal con '.' o ',' a Double; null si vacío o no es un número.
	public static Double numeroDecimal(String texto) {
		if (texto == null || texto.trim().equals("")) return null;
		try {
			return Double.valueOf(texto.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// Texto de dígitos a Integer; null si vacío o no es un entero.
	public static Integer numeroEntero(String texto) {
		if (texto == null) return null;
		try {
			return Integer.valueOf(texto.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Valida una nota: hasta dos cifras enteras y, opcionalmente, '.' o ',' y una cifra decimal,
	 * sin pasar de maximo (incluido; null sin límite). Devuelve el texto con '.' o null si no es
	 * válido. El texto vacío es válido ("") sólo si vacio.
	 */
	public static String validarNumeroDecimal(String texto, Double maximo, boolean vacio) {
		if (texto == null) return null;
		String t = texto.trim();
		if (t.equals("")) return vacio ? "" : null;
		if (!t.matches("[0-9]{1,2}([.,][0-9])?")) return null;
		t = t.replace(',', '.');
		if (maximo != null && Double.parseDouble(t) > maximo) return null;
		return t;
	}

	/**
	 * Valida un entero: sólo cifras (sin signo ni espacios), que quepa en un int y no pase de
	 * maximo (incluido; null sin límite). Devuelve sus cifras sin ceros a la izquierda o null si no
	 * es válido. El texto vacío es válido ("") sólo si vacio.
	 */
	public static String validarNumeroEntero(String texto, Double maximo, boolean vacio) {
		if (texto == null) return null;
		if (texto.equals("")) return vacio ? "" : null;
		if (!texto.matches("[0-9]+")) return null;
		int valor;
		try {
			valor = Integer.parseInt(texto);
		} catch (NumberFormatException e) {
			return null;
		}
		if (maximo != null && valor > maximo) return null;
		return Integer.toString(valor);
	}
}

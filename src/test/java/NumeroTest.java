/*
 * Checks Numero's helpers for marks and whole numbers. validarNumeroDecimal trims the text,
 * accepts a comma or a point, and returns the digits as typed but with a point. It returns null
 * when the text is out of range or too long. numeroDecimal and numeroEntero parse the text or give
 * null. An empty field passes only when the last flag is true, and then comes back as an empty
 * string.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/** Rules of Numero for marks (DECIMAL(3,1), 0..notaMax) and weights or durations (INT). */
public class NumeroTest {

	@Test
	void notaConComaOPunto() {
		assertEquals("7.5", Numero.validarNumeroDecimal("7,5", Numero.notaMax, false));
		assertEquals("7.5", Numero.validarNumeroDecimal(" 7.5 ", Numero.notaMax, false));
		assertEquals(7.5, Numero.numeroDecimal("7,5"));
		assertEquals(6.25, Numero.numeroDecimal("6.25"));
		assertNull(Numero.numeroDecimal("siete"));
		assertNull(Numero.validarNumeroDecimal("7,5,1", Numero.notaMax, false));
		// 7.55 lies inside the range but is refused because the column keeps only one decimal.
		assertNull(Numero.validarNumeroDecimal("7.55", Numero.notaMax, false));
	}

	@Test
	void notaEntreCeroYNotaMax() {
		assertEquals(10.0, Numero.notaMax);
		assertEquals("10", Numero.validarNumeroDecimal("10", Numero.notaMax, false));
		// The text is not reformatted: "10,0" comes back as "10.0", while "10" stays "10".
		assertEquals("10.0", Numero.validarNumeroDecimal("10,0", Numero.notaMax, false));
		assertEquals("0", Numero.validarNumeroDecimal("0", Numero.notaMax, false));
		assertNull(Numero.validarNumeroDecimal("10.1", Numero.notaMax, false));
		assertNull(Numero.validarNumeroDecimal("-1", Numero.notaMax, false));
		// Without a bound only the column's size limits it.
		assertEquals("12.5", Numero.validarNumeroDecimal("12,5", null, false));
		assertNull(Numero.validarNumeroDecimal("123", null, false));
	}

	@Test
	void textoVacioSoloSiSePermite() {
		assertEquals("", Numero.validarNumeroDecimal("", Numero.notaMax, true));
		assertEquals("", Numero.validarNumeroDecimal("  ", Numero.notaMax, true));
		assertNull(Numero.validarNumeroDecimal("", Numero.notaMax, false));
		assertEquals("", Numero.validarNumeroEntero("", null, true));
		assertNull(Numero.validarNumeroEntero("", null, false));
		assertNull(Numero.numeroDecimal(""));
	}

	@Test
	void cadenaDecimalYNumeroDecimalDeIdaYVuelta() {
		// The default locale is JVM-wide, so it is saved here and restored in finally to keep it
		// from leaking into later tests.
		Locale antes = Locale.getDefault();
		// A locale with a decimal comma must not change the text.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("7.0", Numero.cadenaDecimal(7));
			assertEquals("10.0", Numero.cadenaDecimal(10));
			for (double x : new double[] { 0, 0.5, 4.9, 7.5, 10 }) {
				String t = Numero.cadenaDecimal(x);
				// Every value survives the round trip: 7.5 is written as "7.5", parses back to 7.5
				// and validates unchanged.
				assertEquals(x, Numero.numeroDecimal(t), t);
				assertEquals(t, Numero.validarNumeroDecimal(t, Numero.notaMax, false));
			}
		} finally {
			Locale.setDefault(antes);
		}
	}

	@Test
	void enteroSoloCifrasHastaElMaximo() {
		// Leading zeros are dropped, so "007" becomes "7", and the bound 40 itself is accepted.
		assertEquals("7", Numero.validarNumeroEntero("007", null, false));
		assertEquals("40", Numero.validarNumeroEntero("40", 40.0, false));
		assertNull(Numero.validarNumeroEntero("41", 40.0, false));
		// Signs, spaces, decimal separators and exponents are refused, and eleven nines exceed the
		// int range.
		for (String t : new String[] { "-3", "+3", " 5", "3.5", "3,5", "1e3", "99999999999" }) {
			assertNull(Numero.validarNumeroEntero(t, null, false), t);
		}
		assertEquals(12, Numero.numeroEntero("12"));
		assertNull(Numero.numeroEntero("doce"));
	}
}

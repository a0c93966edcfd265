import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Test helper: joins the program as PCuaderno.main does (display, main shell, database with a key,
 * first-run creation with the course dialog answered, start-up values, the eight tabs), on a new
 * database in a temporary folder, and drives its widgets with SWT events.
 */
public class Programa {
	public static final String clave = "clave de prueba";

	// A dialog that nobody answers would wait for ever, and surefire's fork timeout stops only the
	// shell that started this JVM: a class still running after ten minutes ends here, showing where.
	static {
		Thread main = Thread.currentThread();
		Thread reloj = new Thread(() -> {
			try {
				Thread.sleep(600000);
			} catch (InterruptedException e) {
				return;
			}
			java.io.PrintStream salida = new java.io.PrintStream(new java.io.FileOutputStream(java.io.FileDescriptor.err), true);
			for (StackTraceElement e : main.getStackTrace()) salida.println("\tat " + e);
			Runtime.getRuntime().halt(1);
		});
		reloj.setDaemon(true);
		reloj.start();
	}
	public PCuaderno p;
	public File dir;

	public static Programa abrir() throws Exception {
		Programa prog = new Programa();
		prog.dir = Files.createTempDirectory("pcuaderno").toFile();
		PCuaderno p = new PCuaderno();
		PCuaderno.MiPCuaderno = p;
		prog.p = p;
		p.bbdd = new BBDD(new File(prog.dir, "PCuaderno_bbdd").getPath());
		p.display = Display.getDefault();
		invocar(p, "createSShellPricipal");
		Field cierre = PCuaderno.class.getDeclaredField("runnableCloseBBDD");
		cierre.setAccessible(true);
		cierre.set(null, (Runnable) () -> PCuaderno.MiPCuaderno.bbdd.conexionCerrar());
		p.bbdd.conexionFijaCadena(p.md5(clave));
		if (!p.bbdd.conexionDriverComprobar()) throw new IllegalStateException("no connection");
		p.bbdd.bbddCrear();
		p.bbdd.bbddValoresIniciales();
		pulsarEnDialogo(PCuaderno.MiPCuaderno.mensajes.getString("Ok"), null);
		p.bbdd.configuracionValores();
		p.iniciar();
		invocar(p, "createTabFolderPrincipal");
		p.shellPrincipal.open();
		return prog;
	}

	// Ids of the data made by datos().
	public String ensenanza, titulo, nivel, claseA, claseB, materia, mcA, mcB, parcial1, parcial2;
	public java.util.Vector<String> estudiantes = new java.util.Vector<String>();
	public java.util.Vector<String> horas = new java.util.Vector<String>();

	/**
	 * A small school, made with the program's own inserts: one level with classes A and B, the
	 * subject MAT in both, two students of A enrolled in MAT-A, MAT-A taught on Monday and
	 * Wednesday, and two partials of MAT splitting the course. MAT-A becomes the working
	 * subject-class.
	 */
	public Programa datos() {
		BBDD b = p.bbdd;
		ensenanza = b.insertarEnsenanza("ESO", "Secundaria");
		titulo = b.insertarTitulo(ensenanza, "ESO", "Secundaria obligatoria");
		nivel = b.insertarNivel(titulo, "1");
		claseA = b.insertarClase(nivel, "A");
		claseB = b.insertarClase(nivel, "B");
		materia = b.insertarMateria(nivel, "MAT", "Matematicas");
		mcA = b.consultarIdMateriaClase(materia, claseA).get(0);
		mcB = b.consultarIdMateriaClase(materia, claseB).get(0);
		estudiantes.add(b.insertarEstudiante(claseA, "Ana", "Garcia"));
		estudiantes.add(b.insertarEstudiante(claseA, "Luis", "Lopez"));
		b.insertarEstudiantesMateriaClase(mcA, estudiantes);
		horas.add(b.insertarUHsiguiente(mcA, String.valueOf(java.util.Calendar.MONDAY)));
		horas.add(b.insertarUHsiguiente(mcA, String.valueOf(java.util.Calendar.WEDNESDAY)));
		java.util.Calendar corte = (java.util.Calendar) Fecha.inicioCurso.clone();
		corte.add(java.util.Calendar.MONTH, 3);
		java.util.Calendar antes = (java.util.Calendar) corte.clone();
		antes.add(java.util.Calendar.DAY_OF_MONTH, -1);
		parcial1 = b.insertarParcial(materia, Fecha.inicioCurso, antes);
		parcial2 = b.insertarParcial(materia, corte, Fecha.finCurso);
		MateriaClase.fijarMateriaClase(mcA);
		return this;
	}

	public void cerrar() {
		TextoDemorado.escribeSiHay();
		p.bbdd.conexionCerrar();
		p.shellPrincipal.dispose();
		while (p.display.readAndDispatch());
	}

	// ---- reflection on the program's own private members

	public static Object invocar(Object o, String metodo, Object... args) throws Exception {
		for (Method m : o.getClass().getDeclaredMethods()) {
			if (m.getName().equals(metodo) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(o, args);
			}
		}
		throw new NoSuchMethodException(metodo);
	}

	@SuppressWarnings("unchecked")
	public static <T> T campo(Object o, String nombre) throws Exception {
		Class<?> c = o.getClass();
		while (c != null) {
			try {
				Field f = c.getDeclaredField(nombre);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(nombre);
	}

	// ---- user actions

	public static void seleccionar(Widget w) {
		w.notifyListeners(SWT.Selection, new Event());
	}

	public static void pulsar(Button b) {
		seleccionar(b);
	}

	public static void elegir(Combo c, int indice) {
		c.select(indice);
		seleccionar(c);
	}

	public static void elegir(List l, int indice) {
		l.setSelection(indice);
		seleccionar(l);
	}

	/** Types a text in a field that saves itself later (TextoDemorado) and leaves it, which saves it. */
	public static void escribir(Text t, String texto) {
		t.setText(texto);
		t.notifyListeners(SWT.FocusOut, new Event());
	}

	// ---- answering dialogs

	/**
	 * Answers the next dialog of the program's own (an SWT Shell with buttons), once it is open and
	 * waiting in its own loop: types the text in its editable Text, if given, and presses the
	 * button with the given label. Gives up after about ten seconds.
	 */
	public static void pulsarEnDialogo(String boton, String texto) {
		Display d = Display.getDefault();
		d.timerExec(300, new Runnable() {
			int intentos = 0;
			public void run() {
				Shell s = null;
				for (Shell c : d.getShells()) {
					if (c.isVisible() && c != PCuaderno.MiPCuaderno.shellPrincipal) s = c;
					for (Shell h : c.getShells()) if (h.isVisible()) s = h;
				}
				// Not yet when this timer runs inside the dialog's Shell.open rather than its loop.
				boolean abriendo = false;
				for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
					String c = e.getClassName();
					if (c.startsWith("java.") || c.startsWith("jdk.") || c.startsWith("Programa") || c.startsWith("org.eclipse.swt.internal.") || c.equals("org.eclipse.swt.widgets.Display")) continue;
					abriendo = c.startsWith("org.eclipse.swt.widgets.");
					break;
				}
				if (s == null || abriendo) { if (++intentos < 50) d.timerExec(200, this); return; }
				if (texto != null) for (Text t : todos(s, Text.class)) if ((t.getStyle() & SWT.READ_ONLY) == 0) t.setText(texto);
				for (Button b : todos(s, Button.class)) {
					if (b.getText().equals(boton)) { pulsar(b); return; }
				}
				throw new IllegalStateException("no button " + boton);
			}
		});
	}

	/**
	 * Which native dialog the last teclas() answered: the two frames that opened it, for example
	 * "error Horario$4" for PCuaderno.error called from a Horario handler.
	 */
	public static String dialogo;

	/**
	 * Answers the next native dialog (MessageBox, FileDialog) with keys sent by xdotool to the
	 * newest visible top-level window, which gets the focus first (Xvfb has no window manager).
	 */
	public static void teclas(String... argumentos) {
		String foco = "w=$(for i in $(xdotool search --maxdepth 1 --onlyvisible --name '.*'); do "
				+ "g=$(xdotool getwindowgeometry $i | sed -n 's/.*Geometry: \\([0-9]*\\)x.*/\\1/p'); [ \"$g\" -gt 10 ] && echo $i; done | sort -n | tail -1); "
				+ "xdotool windowfocus --sync $w; sleep 0.3";
		StringBuilder guion = new StringBuilder(foco);
		for (String a : argumentos) guion.append("; xdotool ").append(a).append("; sleep 0.3");
		// A key can be lost while the dialog is still loading: the last one goes again while it stays open.
		String otraVez = foco + "; xdotool " + argumentos[argumentos.length - 1];
		dialogo = null;
		Display d = Display.getDefault();
		d.timerExec(700, new Runnable() {
			String abierto = null;
			Process proceso = null;
			int veces = 0;

			public void run() {
				StackTraceElement[] pila = Thread.currentThread().getStackTrace();
				String ahora = null;
				for (int i = 0; i < pila.length - 2; i++) {
					if (pila[i].getMethodName().equals("open") && pila[i].getClassName().startsWith("org.eclipse.swt.widgets.")) {
						ahora = Arrays.toString(Arrays.copyOfRange(pila, i, pila.length));
						if (proceso == null) dialogo = pila[i + 1].getMethodName() + " " + pila[i + 2].getClassName();
						break;
					}
				}
				if (proceso != null && (ahora == null || !ahora.equals(abierto) || veces > 10)) return;
				if (proceso == null || !proceso.isAlive()) {
					try {
						proceso = new ProcessBuilder("bash", "-c", proceso == null ? guion.toString() : otraVez).inheritIO().start();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
					abierto = ahora;
					veces++;
				}
				if (abierto != null) d.timerExec(3000, this);
			}
		});
	}

	/** OK of an OK/Cancel question: GTK focuses Cancel, the first button, so Tab, then Return. */
	public static void aceptarPregunta() {
		teclas("key Tab", "key Return");
	}

	/** The focused button of a native dialog: OK of a message, Cancel of a question. */
	public static void aceptarMensaje() {
		teclas("key Return");
	}

	public static void elegirArchivo(String ruta) {
		teclas("key ctrl+l", "type '" + ruta + "'", "key Return");
	}

	// ---- finding widgets

	public static <T extends Control> T buscar(Composite c, Class<T> tipo) {
		java.util.List<T> l = todos(c, tipo);
		return l.isEmpty() ? null : l.get(0);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Control> java.util.List<T> todos(Composite c, Class<T> tipo) {
		java.util.List<T> l = new java.util.ArrayList<T>();
		for (Control h : c.getChildren()) {
			if (tipo.isInstance(h)) l.add((T) h);
			if (h instanceof Composite) l.addAll(todos((Composite) h, tipo));
		}
		return l;
	}
}

import java.util.Calendar;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Calendar panel: a read-only table with every day from Fecha.inicioCurso to Fecha.finCurso. A
 * day takes one row per event (at least one row); its first row shows the date and the
 * non-teaching entries. Columns: 0 date, 1 non-teaching entries, 2 hour, 3 event, the last two
 * in the colour of the event type. Weekends and whole-day non-teaching days are greyed.
 * Everything is read from PCuaderno.MiPCuaderno.bbdd; a double click (or Enter) on an event
 * opens it on the Events tab.
 */
public class Calendario extends Composite {
	private Table tableCalendario;

	// Clave del evento guardado en cada TableItem (setData); el día va en getData()
	private static final String claveEvento = "evento";

	public Calendario(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * The date and hour columns keep their packed widths; the non-teaching column takes a third
	 * of the rest and the event column the remainder, never below 80.
	 */
	private void redimensiona() {
		int resto = tableCalendario.getClientArea().width
				- tableCalendario.getColumn(0).getWidth()
				- tableCalendario.getColumn(2).getWidth();
		int anchura = resto / 3;
		if (anchura < 80)
			anchura = 80;
		tableCalendario.getColumn(1).setWidth(anchura);
		anchura = resto - anchura;
		if (anchura < 80)
			anchura = 80;
		tableCalendario.getColumn(3).setWidth(anchura);
	}

	/**
	 * Called when the tab is selected. Other tabs change classes, students, events and
	 * non-teaching days without telling the calendar, so everything is read again.
	 */
	public void actualizar() {
		actualizarCalendario();
	}

	private void initialize() {
		GridLayout gridLayoutCalendario = new GridLayout();
		gridLayoutCalendario.horizontalSpacing = 2;
		gridLayoutCalendario.verticalSpacing = 2;
		gridLayoutCalendario.marginWidth = 2;
		gridLayoutCalendario.marginHeight = 2;
		GridData gridDataCalendario = new GridData();
		gridDataCalendario.grabExcessHorizontalSpace = true;
		gridDataCalendario.grabExcessVerticalSpace = true;
		gridDataCalendario.horizontalAlignment = GridData.FILL;
		gridDataCalendario.verticalAlignment = GridData.FILL;
		this.setLayoutData(gridDataCalendario);
		this.setLayout(gridLayoutCalendario);
		this.setSize(new Point(685, 340));

		tableCalendario = new Table(this, SWT.BORDER | SWT.READ_ONLY
				| SWT.FULL_SELECTION | SWT.V_SCROLL);
		// Sin cabecera: no hay textos para las columnas en los mensajes
		tableCalendario.setHeaderVisible(false);
		tableCalendario.setLinesVisible(true);
		tableCalendario.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1));
		new TableColumn(tableCalendario, SWT.LEFT); // Fecha
		new TableColumn(tableCalendario, SWT.LEFT); // Días no lectivos
		new TableColumn(tableCalendario, SWT.RIGHT); // Hora
		new TableColumn(tableCalendario, SWT.LEFT); // Evento
		tableCalendario.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				redimensiona();
			}
		});
		// Doble clic o Intro sobre un evento: se abre en la ficha de eventos. Filas sin evento
		// no hacen nada.
		tableCalendario.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				if (tableCalendario.getSelectionIndex() < 0)
					return;
				String idEvento = (String) tableCalendario.getItem(
						tableCalendario.getSelectionIndex()).getData(claveEvento);
				if (idEvento != null) {
					PCuaderno.MiPCuaderno
							.seleccionarFicha(PCuaderno.MiPCuaderno.tituloEventos);
					// setSelection no lanza el evento de la ficha: se actualiza aquí
					PCuaderno.MiPCuaderno.evento.actualizar();
					PCuaderno.MiPCuaderno.evento.seleccionarEvento(idEvento);
				}
			}
		});

		actualizarCalendario();
	}

	/**
	 * Rebuilds every row from the current course bounds, which a restore may have changed. The
	 * bounds are cloned before stepping, so the shared ones never move. Afterwards the working
	 * date's day, if it is in the course, is scrolled to the top.
	 */
	public void actualizarCalendario() {
		tableCalendario.setRedraw(false);
		tableCalendario.removeAll();
		Calendar dia = (Calendar) Fecha.inicioCurso.clone();
		int fin = clave(Fecha.finCurso);
		int fila = 0;
		while (clave(dia) <= fin) {
			fila += rellenarDia(dia, fila);
			dia.add(Calendar.DAY_OF_MONTH, 1);
		}
		tableCalendario.getColumn(0).pack();
		tableCalendario.getColumn(2).pack();
		redimensiona();
		tableCalendario.setRedraw(true);
		if (Fecha.fechaDeTrabajo != null) {
			fila = primeraFila(clave(Fecha.fechaDeTrabajo));
			if (fila >= 0)
				tableCalendario.setTopIndex(fila);
		}
	}

	/**
	 * Redoes the rows of one day from the database. A null date, a day outside the table or a
	 * disposed panel are ignored. Only the day fields of fecha are used and it is not changed;
	 * focus, tabs and other widgets are left alone.
	 */
	public void actualizarEtiquetaDia(Calendar fecha) {
		if (fecha == null || isDisposed())
			return;
		int clave = clave(fecha);
		int fila = primeraFila(clave);
		if (fila < 0)
			return;
		int ultima = fila;
		while (ultima + 1 < tableCalendario.getItemCount()
				&& tableCalendario.getItem(ultima + 1).getData().equals(clave))
			ultima++;
		tableCalendario.remove(fila, ultima);
		rellenarDia((Calendar) fecha.clone(), fila);
	}

	// Clave numérica del día (aaaammdd): ordena como las fechas y no depende de la hora
	private static int clave(Calendar fecha) {
		return fecha.get(Calendar.YEAR) * 10000
				+ (fecha.get(Calendar.MONTH) + 1) * 100
				+ fecha.get(Calendar.DAY_OF_MONTH);
	}

	// Primera fila del día, o -1 si no está en la tabla
	private int primeraFila(int clave) {
		for (int i = 0; i < tableCalendario.getItemCount(); i++)
			if (tableCalendario.getItem(i).getData().equals(clave))
				return i;
		return -1;
	}

	/**
	 * Inserts the rows of one day at position fila and returns how many were inserted (one per
	 * event, at least one). Events come in hour order. Each event line is Evento's list line
	 * without the date, plus the evaluation description, all the students of a tutor meeting and
	 * its relation text.
	 */
	private int rellenarDia(Calendar dia, int fila) {
		BBDD bbdd = PCuaderno.MiPCuaderno.bbdd;
		String ordinal = PCuaderno.MiPCuaderno.mensajes.getString("Ordinal");

		// Días no lectivos: día completo (CLASE nula, van primero) o de una clase
		String noLectivo = "";
		boolean completo = false;
		Vector<Vector<String>> noLectivos = bbdd.consultarDiaNoLectivo(dia);
		for (int i = 0; i < noLectivos.size(); i++) {
			String quien;
			if (noLectivos.get(i).get(1) == null) {
				completo = true;
				quien = BBDD.expDiaCompleto;
			} else {
				Vector<Vector<String>> clase = bbdd.consultarClase(null,
						noLectivos.get(i).get(1));
				quien = (clase.size() > 0) ? clase.get(0).get(1) + ordinal
						+ clase.get(0).get(2) + " " + clase.get(0).get(3) : "";
			}
			String descripcion = noLectivos.get(i).get(5);
			noLectivo += ((i > 0) ? "; " : "") + quien
					+ ((descripcion == null || descripcion.equals("")) ? "" : ": "
							+ descripcion);
		}

		// Fin de semana: días que no recorre la semana laboral (como la cabecera de Horario)
		boolean laborable = false;
		int d = Fecha.PrimerDiaSemanaLaboral;
		do {
			if (d == dia.get(Calendar.DAY_OF_WEEK) % Fecha.NDiasSemana)
				laborable = true;
			if (d < Fecha.NDiasSemana - 1)
				d++;
			else
				d = 0;
		} while (d != Fecha.PrimerDiaSemanaFestivo);
		Color fondo = (!laborable || completo) ? getDisplay().getSystemColor(
				SWT.COLOR_GRAY) : null;

		Vector<Vector<String>> eventos = bbdd.consultarEventosTipoDia(null, dia);
		int filas = Math.max(1, eventos.size());
		for (int i = 0; i < filas; i++) {
			TableItem item = new TableItem(tableCalendario, SWT.NONE, fila + i);
			item.setData(clave(dia));
			item.setBackground(fondo);
			if (i == 0) {
				item.setText(0, Fecha.formaFechaDia(dia));
				item.setText(1, noLectivo);
			}
			if (i < eventos.size()) {
				Vector<String> evento = eventos.get(i);
				int tipo = Integer.parseInt(evento.get(9));
				String info = evento.get(10);
				Vector<Vector<String>> eventoTipo = bbdd.consultarEventoTipoDatos(
						evento.get(0), tipo);
				if (eventoTipo != null && eventoTipo.size() > 0) {
					Vector<String> datos = eventoTipo.get(0);
					if (tipo == BBDD.idTipoEvaluacion)
						info += " " + datos.get(3) + ordinal + datos.get(4) + " "
								+ datos.get(5) + " " + datos.get(1);
					else if (tipo == BBDD.idTipoClaustro || tipo == BBDD.idTipoConsejoEscolar)
						info += " " + ("TRUE".equals(datos.get(1)) ? BBDD.expOrdinario
								: BBDD.expExtraordinario);
					else if (tipo == BBDD.idTipoCitaConTutores) {
						Vector<Vector<String>> estudiantes = bbdd
								.consultarEstudiantesCitaTutores(evento.get(0));
						if (estudiantes.size() > 0) {
							info += " (";
							for (int j = 0; j < estudiantes.size(); j++)
								info += ((j > 0) ? "; " : "") + estudiantes.get(j).get(1)
										+ ", " + estudiantes.get(j).get(2);
							info += ")";
						}
						if (datos.get(1) != null)
							info += " " + datos.get(1);
					}
				}
				item.setData(claveEvento, evento.get(0));
				item.setText(2, String.format("%02d:%02d",
						Integer.parseInt(evento.get(4)),
						Integer.parseInt(evento.get(5))));
				// Textos de varias líneas en una sola
				item.setText(3, info.replace('\n', ' ').replace('\r', ' ').trim());
				Color color = getDisplay().getSystemColor(
						Integer.parseInt(evento.get(11)));
				item.setForeground(2, color);
				item.setForeground(3, color);
			}
		}
		return filas;
	}
}

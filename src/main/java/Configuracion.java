import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal dialog that edits Fecha.MesInicioCurso, Fecha.MesesLectivosCurso and
 * Fecha.AgnoInicioCurso; only the Aceptar button writes them.
 */
public class Configuracion extends Dialog {

	protected Object result;
	protected Shell shlConfiguracion;
	private ComboConId comboConIdInicio;
	private Combo comboDuracion;
	private Combo comboAgnoInicioCurso;
	
	public Configuracion(Shell parent) { 
		super(parent, SWT.BORDER | SWT.TITLE | SWT.APPLICATION_MODAL);
	}
	
	/**
	 * Blocks, running the event loop, until the shell is disposed.
	 */
	public Object open() {
		createContents();
		shlConfiguracion.open();
		shlConfiguracion.layout();
		Display display = getParent().getDisplay();
		while (!shlConfiguracion.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		return result;
	}
	private void createContents() {
		shlConfiguracion = new Shell(getParent(), getStyle());
		shlConfiguracion.setSize(460, 175);
		shlConfiguracion.setText(PCuaderno.MiPCuaderno.titulo + " - " + PCuaderno.MiPCuaderno.mensajes.getString("Configuracion_Shell_Text"));
		shlConfiguracion.setLayout(new GridLayout(2, false));
		
		Label lblMesDeIncio = new Label(shlConfiguracion, SWT.NONE); 
		lblMesDeIncio.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblMesDeIncio.setText(PCuaderno.MiPCuaderno.mensajes.getString("Configuracion_LblMesDeInicio_Text"));
		
		Combo comboInicio = new Combo(shlConfiguracion, SWT.READ_ONLY);
		comboInicio.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		comboConIdInicio = new ComboConId(comboInicio);
		Calendar fecha = Calendar.getInstance();
		fecha.set(Calendar.DAY_OF_MONTH, 1);
		fecha.set(Calendar.MONTH, 0); // Empieza el mes por enero (0) por si Hoy es por ejemplo el día 31 octubre y me pongo a añadir
										// un mes, sin cambiar el día del mes, me dirá 31 diciembre :(.
		for (int x = 1; x <= 12; x++) {
			// Ids are Calendar's zero-based month numbers, "0" for January up to "11" for
			// December, so MesInicioCurso is read and stored in that form.
			comboConIdInicio.addElemento(String.valueOf(fecha.get(Calendar.MONTH)), Fecha.mesLargo(fecha));
			fecha.add(Calendar.MONTH, 1); // Siguiente mes del año para la siguiente iteración del bucle
		}
		comboConIdInicio.seleccionarId(String.valueOf(Fecha.MesInicioCurso));
		
		Label lblDuracionDelCurso = new Label(shlConfiguracion, SWT.NONE);
		lblDuracionDelCurso.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblDuracionDelCurso.setText(PCuaderno.MiPCuaderno.mensajes.getString("Configuracion_LblDuracionDelCurso_Text"));
		
		comboDuracion = new Combo(shlConfiguracion, SWT.READ_ONLY);
		for (int x = 1; x <= 24; x++)
			comboDuracion.add(String.valueOf(x));
		// Item "n" sits at index n - 1, so a duration outside 1 to 24 is ignored by select and
		// leaves nothing chosen.
		comboDuracion.select(Fecha.MesesLectivosCurso - 1);
		comboDuracion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblAgnoInicioCurso = new Label(shlConfiguracion, SWT.NONE);
		lblAgnoInicioCurso.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblAgnoInicioCurso.setText(PCuaderno.MiPCuaderno.mensajes.getString("Configuracion_LblAgnoInicioCurso_Text"));
		
		comboAgnoInicioCurso = new Combo(shlConfiguracion, SWT.READ_ONLY);
		comboAgnoInicioCurso.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Años ofrecidos en el combo, de 2011 a 2050
		for (int x = 2011; x <= 2050; x++)
			comboAgnoInicioCurso.add(String.valueOf(x));
		// Worked example: MesInicioCurso 8 and MesesLectivosCurso 10 give end month 6 of the next
		// year. Setting today to month 6 and subtracting 10 gives month 8 of the previous year, so
		// agnoIni is last year. If today is in month 2, before 6, the course began last year; in
		// month 9 it began this year. The chosen year's index is year - 2011, valid only for 2011
		// to 2050.
		Calendar fechaHoy = Calendar.getInstance();
		int mesHoy = fechaHoy.get(Calendar.MONTH);
		int agnoHoy = fechaHoy.get(Calendar.YEAR);
		fechaHoy.set(Calendar.DAY_OF_MONTH, 1); // Día 1, para que un mes más corto que hoy (p. ej. 31) no pase al siguiente
		fechaHoy.set(Calendar.MONTH, Fecha.MesInicioCurso);
		fechaHoy.add(Calendar.MONTH, Fecha.MesesLectivosCurso);
		// Mes de fin de curso, por defecto, según MesInicioCurso y MesesLectivosCurso (al añadir, el año se actualiza solo)
		int mesFinDef = fechaHoy.get(Calendar.MONTH);
		// Calendario nuevo (hoy) con el mes de fin de curso, al que resto la duración del curso
		fechaHoy = Calendar.getInstance();
		fechaHoy.set(Calendar.DAY_OF_MONTH, 1);
		fechaHoy.set(Calendar.MONTH, mesFinDef);
		fechaHoy.add(Calendar.MONTH, -Fecha.MesesLectivosCurso);
		int agnoIni = fechaHoy.get(Calendar.YEAR);
		// Si mesHoy < mesFinDef (el mes de finalización del curso académico definido por los dos parámetros arriba mencionados)
		// entonces agnoIni es el año de inicio del curso. Si no, el año del inicio del curso es agnoHoy, el actual.
		// Restando 2011 se obtiene la posición del año en el combo.
		comboAgnoInicioCurso.select(((mesHoy < mesFinDef) ? agnoIni : agnoHoy) - 2011);
		
		Button btnAceptar = new Button(shlConfiguracion, SWT.NONE);
		btnAceptar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Fecha.MesInicioCurso = Integer.valueOf(comboConIdInicio.idSeleccionado());
				// Index 0 holds "1", hence the plus one.
				Fecha.MesesLectivosCurso = comboDuracion.getSelectionIndex() + 1;
				// The year is read back from the item text, not derived from the index.
				Fecha.AgnoInicioCurso = Integer.parseInt(comboAgnoInicioCurso.getItem(comboAgnoInicioCurso.getSelectionIndex()));
				// Disposing the shell ends the event loop in open.
				shlConfiguracion.dispose();
			}
		});
		btnAceptar.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 2, 1));
		btnAceptar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Ok"));

	}
}

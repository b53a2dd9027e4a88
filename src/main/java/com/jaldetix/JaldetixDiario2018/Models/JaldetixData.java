/*
 * Groups a title with a list of JaldetixModel entries.
 */
package com.jaldetix.JaldetixDiario2018.Models;

import java.util.ArrayList;
import java.util.List;

public class JaldetixData {

    public String titulo;
    public List<JaldetixModel> misHoroscopos;

    public JaldetixData() {
        // Starts empty rather than null, so callers can add entries directly.
        misHoroscopos = new ArrayList();
    }
}

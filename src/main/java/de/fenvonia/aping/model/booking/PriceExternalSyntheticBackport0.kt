package de.fenvonia.aping.model.booking
